package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.GenericException;
import com.obbetra.toolbox.ToolboxException;
import com.obbetra.toolbox.geometry.real.AffineTransform;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;

import java.io.IOException;

/**
 * Wraps a native content generator handle. Every drawing call returns false from native code on
 * failure, and the error code recorded by the native layer is then mapped to a Java exception.
 */
public class ContentGenerator extends NativeObject implements AutoCloseable
{
	/**
	 * Adopts an existing native handle without validating it.
	 */
	protected ContentGenerator(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static ContentGenerator createDynamicObject(long handle)
	{
		// Used by the native layer to wrap a handle it returns. No argument checks are made here.
		return new ContentGenerator(handle);
	}

	// <editor-fold defaultstate="collapsed" desc="Constructor for ContentGenerator">

	public ContentGenerator(final Content content, final boolean preserveExistingState)
	{
		// The handle is produced before the superclass constructor runs, so a failed native
		// creation throws before any object with a zero handle exists.
		this(newHelper(content, preserveExistingState));
	}

	/**
	 * Returns a non-zero native handle or throws. The Java content object is passed along with its
	 * handle, so the native side can reach both.
	 */
	private static long newHelper(final Content content, final boolean preserveExistingState)
	{
		// InstanceCreationBodyProvider Parameter Validation for "ContentGenerator(Content, boolean)"
		if(content == null)
		{
			// The null check has to run first, because getHandle(content) needs a non-null
			// argument.
			throw new IllegalArgumentException("Argument 'content' must not be null.", new NullPointerException("'content'"));
		}

		// InstanceCreationBodyProvider Call For "ContentGenerator(Content, boolean)"
		final long handle = newNative(getHandle(content), content, preserveExistingState);

		// InstanceCreationBodyProvider Error Handling For "ContentGenerator(Content, boolean)"
		if(handle == 0)
		{
			// A zero handle means creation failed, and the last error code tells why. Codes
			// without a case of their own go to throwLastRuntimeException.
			switch(getLastErrorCode())
			{
				// Code 0 means native code failed without recording a reason, so a generic
				// exception is thrown.
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				default:
					// If this call returns without throwing, execution falls out of the switch and
					// the zero handle is returned to the constructor.
					throwLastRuntimeException();
			}
		}

		// InstanceCreationBodyProvider NormalReturnHandler For "ContentGenerator(Content, boolean)"
		return handle;
	}

	/*
	 * static native ContentGenerator newNative(Content content, boolean preserveExistingState);
	 */
	private static native long newNative(long contentHandle, Content content, boolean preserveExistingState);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method Save">

	/**
	 * Saves the current graphics state by pushing a copy to the graphics state stack.
	 * 
	 * @throws IllegalStateException If the generator does not track graphics state.
	 */
	public void save()
	{
		// MemberFunctionProvider Call
		final boolean bRetVal = saveNative(getHandle());

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 2 means this generator does not track graphics state.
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
	}

	/*
	 * native void save();
	 */
	private native boolean saveNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method Restore">

	/**
	 * Restores the last saved graphics state by popping it from the graphics state stack.
	 * 
	 * @throws IllegalStateException If the generator does not track graphics state or the graphics state stack is empty.
	 */
	public void restore()
	{
		// MemberFunctionProvider Call
		final boolean bRetVal = restoreNative(getHandle());

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 2 covers two cases here: graphics state is not tracked, or the stack is empty,
			// so save and restore must be balanced.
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
	}

	/*
	 * native void restore();
	 */
	private native boolean restoreNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method Transform">

	/**
	 * Applies a transformation matrix to the current user space.
	 * 
	 * @param transform The transformation to apply.
	 * @throws IllegalArgumentException If the transformation is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void transform(final AffineTransform transform)
	{
		// ParameterProvider Parameter Check
		if(transform == null)
		{
			// The matrix is passed to native code as its six components a to f, so a null
			// transform must be rejected before they are read.
			throw new IllegalArgumentException("Argument 'transform' must not be null.", new NullPointerException("'transform'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = transformNative(getHandle(), transform.getA(), transform.getB(), transform.getC(),
				transform.getD(), transform.getE(), transform.getF());

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 3 means native code rejected the matrix values, while code 2 means the
			// generator is in the wrong state.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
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
	 * native void transform(double a, double b, double c, double d, double e, double f);
	 */
	private native boolean transformNative(long handle, double a, double b, double c, double d, double e, double f);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method PaintImage">

	/**
	 * Paints an image inside a rectangle.
	 * 
	 * The result will be affected by the following resources in the graphics state:
	 * 
	 * - Transparency
	 * 
	 * @param image The image object to paint.
	 * @param targetRect The target rectangle for the images bounding box.
	 * @throws IllegalArgumentException If the image object is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void paintImage(final Image image, final Rectangle targetRect)
	{
		// ParameterProvider Parameter Check
		if(image == null)
		{
			// Both the image and the rectangle are dereferenced before the native call, so each
			// needs its own null check.
			throw new IllegalArgumentException("Argument 'image' must not be null.", new NullPointerException("'image'"));
		}

		// ParameterProvider Parameter Check
		if(targetRect == null)
		{
			// The rectangle is passed as its edges in the order left, bottom, right, top.
			throw new IllegalArgumentException("Argument 'targetRect' must not be null.", new NullPointerException("'targetRect'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = paintImageNative(getHandle(), getHandle(image), image, targetRect.getLeft(), targetRect.getBottom(),
				targetRect.getRight(), targetRect.getTop());

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 3 here means native code rejected the image or the rectangle values.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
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
	 * native void paintImage(Image image, Rectangle targetRect);
	 */
	private native boolean paintImageNative(long handle, long imageHandle, Image image, double targetRectLeft,
			double targetRectBottom, double targetRectRight, double targetRectTop);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method PaintImageMask">

	/**
	 * Fills an image masks shapes.
	 * 
	 * The result will be affected by the following resources in the graphics state:
	 * 
	 * - Overprint Mode
	 * 
	 * - Paint (Tiling Paints ignored)
	 * 
	 * - Transparency
	 * 
	 * @param imageMask The image mask to fill.
	 * @param targetRect The target rectangle for the mask bounding box.
	 * @param paint The paint to apply.
	 * @throws IllegalArgumentException If the image mask object is null.
	 * @throws IllegalArgumentException If the paint object is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void paintImageMask(final ImageMask imageMask, final Rectangle targetRect, final Paint paint)
	{
		// ParameterProvider Parameter Check
		if(imageMask == null)
		{
			// All three arguments are required, because each is dereferenced or has its handle
			// taken before the native call.
			throw new IllegalArgumentException("Argument 'imageMask' must not be null.", new NullPointerException("'imageMask'"));
		}

		// ParameterProvider Parameter Check
		if(targetRect == null)
		{
			throw new IllegalArgumentException("Argument 'targetRect' must not be null.", new NullPointerException("'targetRect'"));
		}

		// ParameterProvider Parameter Check
		if(paint == null)
		{
			throw new IllegalArgumentException("Argument 'paint' must not be null.", new NullPointerException("'paint'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = paintImageMaskNative(getHandle(), getHandle(imageMask), imageMask, targetRect.getLeft(),
				targetRect.getBottom(), targetRect.getRight(), targetRect.getTop(), getHandle(paint), paint);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 3 means native code rejected one of the three arguments.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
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
	 * native void paintImageMask(ImageMask imageMask, Rectangle targetRect, Paint paint);
	 */
	private native boolean paintImageMaskNative(long handle, long imageMaskHandle, ImageMask imageMask,
			double targetRectLeft, double targetRectBottom, double targetRectRight, double targetRectTop, long paintHandle,
			Paint paint);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method PaintPath">

	/**
	 * Fills or strokes or fills and strokes a path.
	 * 
	 * The result will be affected by the following resources in the graphics state:
	 * 
	 * - Overprint Mode
	 * 
	 * - Paint (Tiling Paints ignored)
	 * 
	 * - Smoothness
	 * 
	 * - StrokeStyle
	 * 
	 * - Transparency
	 * 
	 * - Inside Rule
	 * 
	 * @param path The path object.
	 * @param fill If not NULL, specifies the fill characteristics. <br>Ensure that you call Document.checkConformance() after the page was created to see if the file conforms to a given standard.
	 * @param stroke If not NULL, specifies the stroke characteristics. <br>Ensure that you call Document.checkConformance() after the page was created to see if the file conforms to a given standard.
	 * @throws IllegalArgumentException If the path object is null.
	 * @throws UnsupportedOperationException
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void paintPath(final Path path, final Fill fill, final Stroke stroke)
	{
		// ParameterProvider Parameter Check
		if(path == null)
		{
			// Only the path is checked here. A null fill or stroke is passed on to getHandle and
			// to native code as it stands.
			throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = paintPathNative(getHandle(), getHandle(path), path, getHandle(fill), fill, getHandle(stroke),
				stroke);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// This is the only ContentGenerator method that maps code 1 to
			// UnsupportedOperationException.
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
	 * native void paintPath(Path path, Fill fill, Stroke stroke);
	 */
	private native boolean paintPathNative(long handle, long pathHandle, Path path, long fillHandle, Fill fill,
			long strokeHandle, Stroke stroke);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method PaintText">

	/**
	 * Paints a text.
	 * 
	 * The result will be affected by the following resources in the graphics state:
	 * 
	 * - Overprint Mode
	 * 
	 * - Paint (Tiling Paints ignored)
	 * 
	 * - StrokeStyle
	 * 
	 * - Text parameters
	 * 
	 * - Transparency
	 * 
	 * @param text The text object.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 * @throws GenericException
	 * @throws IllegalArgumentException If the text object is null.
	 */
	public void paintText(final Text text) throws GenericException
	{
		// ParameterProvider Parameter Check
		if(text == null)
		{
			// This method declares the checked GenericException, which is raised for code 10.
			throw new IllegalArgumentException("Argument 'text' must not be null.", new NullPointerException("'text'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = paintTextNative(getHandle(), getHandle(text), text);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				// Code 10 is turned into a checked exception, so callers must handle it.
				case 10: // Generic
					throw new GenericException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}
	}

	/*
	 * native void paintText(Text text);
	 */
	private native boolean paintTextNative(long handle, long textHandle, Text text);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method ClipWithPath">

	/**
	 * Clips the following elements with a path.
	 * 
	 * @param path The path object.
	 * @param insideRule Defines whether line intersections should be shown as outlines or filled in.
	 * @throws IllegalArgumentException If the path object is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void clipWithPath(final Path path, final InsideRule insideRule)
	{
		// ParameterProvider Parameter Check
		if(path == null)
		{
			// The inside rule crosses the native boundary as its integer value, so a null rule
			// must be rejected before getValue is called.
			throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
		}

		// ParameterProvider Parameter Check
		if(insideRule == null)
		{
			throw new IllegalArgumentException("Argument 'insideRule' must not be null.", new NullPointerException("'insideRule'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = clipWithPathNative(getHandle(), getHandle(path), path, insideRule.getValue());

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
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
	 * native void clipWithPath(Path path, InsideRule insideRule);
	 */
	private native boolean clipWithPathNative(long handle, long pathHandle, Path path, int insideRule);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method ClipWithText">

	/**
	 * Clips the following elements with a text.
	 * 
	 * @param text The text object.
	 * @throws IllegalArgumentException If the text object is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 * @throws GenericException
	 */
	public void clipWithText(final Text text) throws GenericException
	{
		// ParameterProvider Parameter Check
		if(text == null)
		{
			// This method follows the same checks and error mapping as paintText, including the
			// checked GenericException for code 10.
			throw new IllegalArgumentException("Argument 'text' must not be null.", new NullPointerException("'text'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = clipWithTextNative(getHandle(), getHandle(text), text);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				case 10: // Generic
					throw new GenericException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}
	}

	/*
	 * native void clipWithText(Text text);
	 */
	private native boolean clipWithTextNative(long handle, long textHandle, Text text);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method PaintGroup">

	/**
	 * Invokes a group and includes the group as one element on the current page.
	 * 
	 * The result will be affected by the following resources in the graphics state:
	 * 
	 * - Overprint Mode
	 * 
	 * - Transparency
	 * 
	 * - Clipping
	 * 
	 * @param group The group to invoke.
	 * @param boundingBox The maximum box for the groups result. The intersection of this rectangle will the groups bounding box.
	 * @param groupTransparency The transparency for the group or NULL for the default transparency (Normal Blend Mode, Alpha of 1, no soft clip, no isolation, no knockout).
	 * @throws IllegalArgumentException If the group object is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 * @throws ConformanceException
	 */
	public void paintGroup(final Group group, final Rectangle boundingBox, final Transparency groupTransparency)
			throws ConformanceException
	{
		// ParameterProvider Parameter Check
		if(group == null)
		{
			// The bounding box may be null. In that case the hasBoundingBox flag is false and
			// zeros are sent for its edges, so those zeros are never taken as a real box.
			throw new IllegalArgumentException("Argument 'group' must not be null.", new NullPointerException("'group'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = paintGroupNative(getHandle(), getHandle(group), group, boundingBox != null,
				(boundingBox != null) ? boundingBox.getLeft() : 0, (boundingBox != null) ? boundingBox.getBottom() : 0,
				(boundingBox != null) ? boundingBox.getRight() : 0, (boundingBox != null) ? boundingBox.getTop() : 0,
				getHandle(groupTransparency), groupTransparency);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			// Code 18 is raised as a checked ConformanceException.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				case 18: // Conformance
					throw new ConformanceException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}
	}

	/*
	 * native void paintGroup(Group group, Rectangle boundingBox, Transparency groupTransparency);
	 */
	private native boolean paintGroupNative(long handle, long groupHandle, Group group, boolean hasBoundingBox,
			double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop,
			long groupTransparencyHandle, Transparency groupTransparency);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method AppendContentElement">

	/**
	 * Appends an already created content element instance.
	 * 
	 * @param contentElement The content element instance.
	 * @throws IllegalArgumentException If the content element is null.
	 * @throws IllegalStateException If the generator is not in the ExtObject state.
	 */
	public void appendContentElement(final ContentElement contentElement)
	{
		// ParameterProvider Parameter Check
		if(contentElement == null)
		{
			// Only the handle and the object are passed on. Any check of the element against this
			// generator happens in native code and is reported as code 2 or 3.
			throw new IllegalArgumentException("Argument 'contentElement' must not be null.", new NullPointerException(
					"'contentElement'"));
		}

		// MemberFunctionProvider Call
		final boolean bRetVal = appendContentElementNative(getHandle(), getHandle(contentElement), contentElement);

		// MemberFunctionProvider Error Handling
		if(!bRetVal)
		{
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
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
	 * native void appendContentElement(ContentElement contentElement);
	 */
	private native boolean appendContentElementNative(long handle, long contentElementHandle, ContentElement contentElement);

	// </editor-fold>

	/*
	 * void close();
	 */
	@Override
	public void close() throws ToolboxException, IOException
	{
		// The handle is cleared in the finally block even when native close fails, so a failed
		// close cannot be retried.
		try
		{
			// When native close returns false, the recorded last error is rethrown.
			if(!close(getHandle()))
			{
				// MemberFunctionProvider Error Handling
				throwLastError();
			}
		}
		finally
		{
			// MemberFunctionProvider Handle Invalidation
			setHandle(0);
		}
	}

	/**
	 * Takes the raw handle, which is read before the finally block sets it to zero.
	 */
	private native boolean close(long handle);
}
