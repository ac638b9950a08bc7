package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.NotFoundException;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.sys.Stream;

import java.io.IOException;

/**
 * Represents a font for glyph informations.
 */
public class Font extends NativeObject
{
	/**
	 * Adopts an existing native font handle without checking it.
	 */
	protected Font(long handle)
	{
		super(handle);
	}

	/**
	 * INTERNAL
	 */
	public static Font createDynamicObject(long handle)
	{
		// Wraps a handle that native code returns.
		return new Font(handle);
	}

	// <editor-fold defaultstate="collapsed" desc="Factory Method Create">

	/**
	 * Creates a Font instance from a font file.
	 * 
	 * @param targetDocument The document for which the font shall be embedded.
	 * @param fontStream The input stream containing the font data.
	 * @param ignoreEmbeddingPolicy Indicates whether the embedding policy of the font file will be ignored.
	 * @throws IllegalArgumentException If the target document is null.
	 * @throws IllegalArgumentException If the font stream is null.
	 * @throws IOException
	 * @throws UnknownFormatException
	 * @throws CorruptException
	 * @throws ConformanceException
	 */
	public static Font create(final Document targetDocument, final Stream fontStream, final boolean ignoreEmbeddingPolicy)
			throws IOException, UnknownFormatException, CorruptException, ConformanceException
	{
		// StaticFactoryMethodProvider Parameter Check For "create(Document, Stream, boolean)"
		if(targetDocument == null)
		{
			// Only the document and the stream are checked here. The embedding-policy flag is
			// passed on as it stands.
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException(
					"'targetDocument'"));
		}

		// StaticFactoryMethodProvider Parameter Check For "create(Document, Stream, boolean)"
		if(fontStream == null)
		{
			// The exception names the argument 'stream', even though the parameter is called
			// fontStream.
			throw new IllegalArgumentException("Argument 'stream' must not be null.", new NullPointerException("'stream'"));
		}

		// StaticFactoryMethodProvider Call For "create(Document, Stream, boolean)"
		final long retH = createNative(getHandle(targetDocument), targetDocument, fontStream, ignoreEmbeddingPolicy);

		// StaticFactoryMethodProvider Error Handling For "create(Document, Stream, boolean)"
		if(retH == 0)
		{
			// The font data is read and parsed in native code, so I/O errors, unknown formats,
			// corrupt data and conformance errors all come back as separate codes.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				case 4: // Io
					throw new IOException(getLastErrorMessage());
				case 15: // UnknownFormat
					throw new UnknownFormatException(getLastErrorMessage());
				case 16: // Corrupt
					throw new CorruptException(getLastErrorMessage());
				case 18: // Conformance
					throw new ConformanceException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// StaticFactoryMethodProvider NormalReturnHandler For "create(Document, Stream, boolean)"
		return Font.createDynamicObject(retH);
	}

	/*
	 * static native Font createNative(Document targetDocument, Stream fontStream, boolean ignoreEmbeddingPolicy);
	 */
	private static native long createNative(long targetDocumentHandle, Document targetDocument, Stream fontStream,
			boolean ignoreEmbeddingPolicy);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Factory Method CreateFromSystem">

	/**
	 * Creates a Font instance from a font on the system.
	 * 
	 * @param targetDocument The document for which the font shall be embedded.
	 * @param fontFamilyName The font family name to search for.
	 * @param fontStyleName The font style name to search for (e.g. 'Bold Italic').
	 * @param ignoreEmbeddingPolicy Indicates whether the embedding policy of the font file will be ignored.
	 * @throws IllegalArgumentException If the target document is null.
	 * @throws IOException
	 * @throws NotFoundException
	 * @throws UnknownFormatException
	 * @throws CorruptException
	 * @throws ConformanceException
	 */
	public static Font createFromSystem(final Document targetDocument, final String fontFamilyName, final String fontStyleName,
			final boolean ignoreEmbeddingPolicy) throws IOException, NotFoundException, UnknownFormatException,
			CorruptException, ConformanceException
	{
		// StaticFactoryMethodProvider Parameter Check For "createFromSystem(Document, String, String, boolean)"
		if(targetDocument == null)
		{
			// Only the document is checked. A null family or style name is passed to native code
			// as it stands.
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException(
					"'targetDocument'"));
		}

		// StaticFactoryMethodProvider Call For "createFromSystem(Document, String, String, boolean)"
		final long retH = createFromSystemNative(getHandle(targetDocument), targetDocument, fontFamilyName, fontStyleName,
				ignoreEmbeddingPolicy);

		// StaticFactoryMethodProvider Error Handling For "createFromSystem(Document, String, String, boolean)"
		if(retH == 0)
		{
			// Code 5 means no matching font was found on the system. This code is unique to this
			// factory method.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					throw new RuntimeException("An unexpected error occurred");
				case 3: // InvalidArgument
					throw new IllegalArgumentException(getLastErrorMessage());
				case 4: // Io
					throw new IOException(getLastErrorMessage());
				case 5: // NotFound
					throw new NotFoundException(getLastErrorMessage());
				case 15: // UnknownFormat
					throw new UnknownFormatException(getLastErrorMessage());
				case 16: // Corrupt
					throw new CorruptException(getLastErrorMessage());
				case 18: // Conformance
					throw new ConformanceException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// StaticFactoryMethodProvider NormalReturnHandler For "createFromSystem(Document, String, String, boolean)"
		return Font.createDynamicObject(retH);
	}

	/*
	 * static native Font createFromSystem(Document targetDocument, String fontFamilyName, String fontStyleName, boolean ignoreEmbeddingPolicy);
	 */
	private static native long createFromSystemNative(long targetDocumentHandle, Document targetDocument,
			String fontFamilyName, String fontStyleName, boolean ignoreEmbeddingPolicy);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Method GetCharacterWidth">

	/**
	 * Returns the width of a character identified by the character code.
	 * 
	 * If the identified code has no corresponding glyph in the font, 0 is returned.
	 * 
	 * @param characterCode The identification of the character.
	 */
	public double getCharacterWidth(final int characterCode)
	{
		// MemberFunctionProvider Call
		final double retVal = getCharacterWidthNative(getHandle(), characterCode);

		// MemberFunctionProvider Error Handling
		if(retVal == 0)
		{
			// A width of 0 is a valid result for a missing glyph, so it is only treated as a
			// failure when an error code was recorded.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					// Code 0 means no error, so the zero width is returned.
					break;
				default:
					throwLastRuntimeException();
			}
		}

		// A code that is not mapped to its own exception makes throwLastRuntimeException throw. If
		// it does not, the zero is returned.
		return retVal;
	}

	/*
	 * native double getCharacterWidth(int characterCode);
	 */
	private native double getCharacterWidthNative(long handle, int characterCode);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property BaseFont">

	/**
	 * Gets the base font name.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 * @throws CorruptException
	 */
	public String getBaseFont() throws CorruptException
	{
		// PropertyProvider Getter Call
		final String returnValue = getBaseFontNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(returnValue == null)
		{
			// A null name only means an error when a code was recorded. With code 0, null is
			// returned to the caller.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					break;
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				case 16: // Corrupt
					throw new CorruptException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
			}
		}

		// PropertyProvider Getter Return Handler
		return returnValue;
	}

	/*
	 * native String getBaseFont();
	 */
	private native String getBaseFontNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property Weight">

	/**
	 * Gets the font weight.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public FontWeight getWeight()
	{
		// PropertyProvider Getter Call
		final Integer enumValue = getWeightNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(enumValue == null)
		{
			// A null weight with code 0 means the font has no weight, and null is returned instead
			// of calling fromValue.
			switch(getLastErrorCode())
			{
				case 0: // Unknown
					break;
				case 2: // InvalidState
					throw new IllegalStateException(getLastErrorMessage());
				default:
					throwLastRuntimeException();
					break;
			}

			// Returning here keeps FontWeight.fromValue from ever receiving null.
			return null;
		}
		else
		{

			// PropertyProvider Getter Return Handler
			return FontWeight.fromValue(enumValue);
		}
	}

	/*
	 * native FontWeight getWeight();
	 */
	private native Integer getWeightNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property ItalicAngle">

	/**
	 * Gets the italic angle.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public double getItalicAngle()
	{
		// PropertyProvider Getter Call
		final double returnValue = getItalicAngleNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(returnValue == 0)
		{
			// A zero angle is ambiguous, so the error code decides whether it is a real value or a
			// failure.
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
		return returnValue;
	}

	/*
	 * native double getItalicAngle();
	 */
	private native double getItalicAngleNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property Ascent">

	/**
	 * Gets the distance from the baseline of uppercase letters.
	 * 
	 * Certain characters, such as Ã, extend above the height of A. This property is generally only used for Type1 and TrueType fonts.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public double getAscent()
	{
		// PropertyProvider Getter Call
		final double returnValue = getAscentNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(returnValue == 0)
		{
			// As with the italic angle, a zero ascent is only an error when a code was recorded.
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
		return returnValue;
	}

	/*
	 * native double getAscent();
	 */
	private native double getAscentNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property Descent">

	/**
	 * Descent is the distance from the baseline that the lowest descending character (j, p, q, and y for example) extends to.
	 * 
	 * The value is generally, but not always, negative. This property is generally only used for Type1 and TrueType fonts.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public double getDescent()
	{
		// PropertyProvider Getter Call
		final double returnValue = getDescentNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(returnValue == 0)
		{
			// Descent is usually negative, so zero is rare but still accepted when no error is
			// recorded.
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
		return returnValue;
	}

	/*
	 * native double getDescent();
	 */
	private native double getDescentNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property CapHeight">

	/**
	 * Returns the cap height.
	 * 
	 * The cap height is the distance from the baseline to the top of a character without an ascender. This property is generally only used for Type1 and TrueType fonts.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public double getCapHeight()
	{
		// PropertyProvider Getter Call
		final double returnValue = getCapHeightNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(returnValue == 0)
		{
			// A zero cap height is returned as it is when no error code is recorded.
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
		return returnValue;
	}

	/*
	 * native double getCapHeight();
	 */
	private native double getCapHeightNative(long handle);

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Property Leading">

	/**
	 * Returns the leading value.
	 * 
	 * The amount to be added to the character spacing to arrive at the spacing value to be used between lines.
	 * 
	 * @return The get value.
	 * @throws IllegalStateException If this instance was disposed.
	 */
	public Double getLeading()
	{
		// PropertyProvider Getter Call
		final Double leading = getLeadingNative(getHandle());

		// PropertyProvider Getter Error Handling
		if(leading == null)
		{
			// A null leading means the value is absent when the code is 0. Callers must handle
			// null and must not unbox the result blindly.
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
		return leading;
	}

	/*
	 * native Double getLeading();
	 */
	private native Double getLeadingNative(long handle);

	// </editor-fold>
}
