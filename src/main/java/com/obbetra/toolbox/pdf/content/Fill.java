package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * Wraps a native fill object made from a paint. Errors are mapped from native error codes the same
 * way ContentGenerator maps them.
 */
public class Fill extends NativeObject
{
	/**
	 * Adopts an existing native handle without checking it.
	 */
	protected Fill(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static Fill createDynamicObject(long handle)
	{
		// Wraps a handle that native code returns.
		return new Fill(handle);
	}

	// <editor-fold defaultstate="collapsed" desc="Constructor for Fill">

	public Fill(final Paint paint)
	{
		// The native fill is created before the superclass constructor runs, so a failed creation
		// throws instead of leaving a zero handle.
		this(newHelper(paint));
	}

	/**
	 * Returns a non-zero handle or throws. A paint is required.
	 */
	private static long newHelper(final Paint paint)
	{
		// InstanceCreationBodyProvider Parameter Validation for "Fill(Paint)"
		if(paint == null)
		{
			// The null check has to come before getHandle(paint).
			throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));
		}

		// InstanceCreationBodyProvider Call For "Fill(Paint)"
		final long handle = newNative(getHandle(paint), paint);

		// InstanceCreationBodyProvider Error Handling For "Fill(Paint)"
		if(handle == 0)
		{
			// A zero handle means creation failed. Code 3 means the paint was rejected.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// InstanceCreationBodyProvider NormalReturnHandler For "Fill(Paint)"
		return handle;
	}

	/*
	 * static native Fill newNative(Paint paint);
	 */
	private static native long newNative(long paintHandle, Paint paint);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property Paint">

	/**
	 * The paint to apply.
	 * 
	 * <br>Ensure that you call Document.checkConformance() after the page was created to see if the file conforms to a given standard.
	 * 
	 * @return The get value.
	 */
	public Paint getPaint()
	{
		// PropertyProvider Getter Call
		final long retH = getPaintNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(retH == 0)
		{
			// A zero handle can never be valid here, so zero always means an error and is never
			// wrapped.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// PropertyProvider Getter Return Handler
		return Paint.createDynamicObject(retH);
	}

	/*
	 * native Paint getPaint();
	 */
	private native long getPaintNative(long handle);

	/**
	 * The paint to apply.
	 * 
	 * <br>Ensure that you call Document.checkConformance() after the page was created to see if the file conforms to a given standard.
	 * 
	 * @param value The set value.
	 * @throws IllegalArgumentException If the target value is null.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public void setPaint(final Paint value)
	{
		// Parameter Validation For "setPaint(Paint)"
		if(value == null)
		{
			// Setting a null paint is rejected before its handle is taken.
			throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
		}

		// PropertyProvider Setter Call
		final boolean bRetVal = setPaintNative(getHandle(), getHandle(value), value);

		// PropertyProvider Setter Error Handling
		if(!bRetVal)
		{
			// Code 1 means native code does not support changing the paint on this fill.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 1: // NotImplemented
					throw new UnsupportedOperationException(getLastErrorMessage());
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}
	}

	/*
	 * native void setPaint(Paint value);
	 */
	private native boolean setPaintNative(long handle, long valueHandle, Paint value);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property InsideRule">

	/**
	 * Defines whether line intersections should be shown as outlines or filled in.
	 * 
	 * @return The get value.
	 */
	public InsideRule getInsideRule()
	{
		// PropertyProvider Getter Call
		final int enumValue = getInsideRuleNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(enumValue == 0)
		{
			// Zero is treated as a possible error. If no error code is recorded, zero is taken as
			// a real value and passed to InsideRule.fromValue.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					break;
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// PropertyProvider Getter Return Handler
		return InsideRule.fromValue(enumValue);
	}

	/*
	 * native InsideRule getInsideRule();
	 */
	private native int getInsideRuleNative(long handle);

	/**
	 * Defines whether line intersections should be shown as outlines or filled in.
	 * 
	 * @param value The set value.
	 * @throws IllegalArgumentException If the target value is null.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public void setInsideRule(final InsideRule value)
	{
		// Parameter Validation For "setInsideRule(InsideRule)"
		if(value == null)
		{
			// The rule is sent to native code as its integer value.
			throw new IllegalArgumentException("Argument 'value' must not be null.", new NullPointerException("'value'"));
		}

		// PropertyProvider Setter Call
		final boolean bRetVal = setInsideRuleNative(getHandle(), value.getValue());

		// PropertyProvider Setter Error Handling
		if(!bRetVal)
		{
			// Code 1 means the rule cannot be changed on this fill.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 1: // NotImplemented
					throw new UnsupportedOperationException(getLastErrorMessage());
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}
	}

	/*
	 * native void setInsideRule(InsideRule value);
	 */
	private native boolean setInsideRuleNative(long handle, int enumValue);

	// </editor-fold>
}
