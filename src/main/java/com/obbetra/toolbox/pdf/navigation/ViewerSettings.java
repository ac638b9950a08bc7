package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.io.IOException;

/**
 * Defines settings which determine which information is shown in the viewer.
 */

public class ViewerSettings extends NativeObject {

	/**
	 * Constructor for the object in native space
	 */
	protected ViewerSettings(long handle) {

		super(handle);

	}

	/**
	 * Creates a new ViewerSettings
	 */	
	public static ViewerSettings createDynamicObject(long handle) {

		return new ViewerSettings(handle);

	}
	
    /**
     * Creates a new ViewerSettings 
     * as a deep copy of a given ViewerSettings object to the given document.
	 * It might be required to import additional resources
	 * to have valid viewer settings in the new document.
	 *        
	 * @param targetDocument	
	 * The target document. Must not be <code>null</code>.
	 * @param viewerSettings
	 * The ViewerSettings. Must not be <code>null</code>.
	 * @return
	 * The new ViewerSettings.
	 * @throws IOException
	 * If the object or document cannot be added.
	 * @throws ConformanceException
	 * If the conformance of the target document is violated.
     */

	public static ViewerSettings copy(Document targetDocument, ViewerSettings viewerSettings)
			throws IOException, ConformanceException {

		if (targetDocument == null) {
			throw new IllegalArgumentException("Argument 'targetDocument' must not be null.",
					new NullPointerException("'targetDocument'"));
		}

		if (viewerSettings == null) {
			throw new IllegalArgumentException("Argument 'viewerSettings' must not be null.",
					new NullPointerException("'viewerSettings'"));
		}

		// Both the handle and the Java object are passed, for the target document and for the
		// source settings.
		long handle = copyNative(getHandle(targetDocument), targetDocument, getHandle(viewerSettings), viewerSettings);

		if (handle == 0) {
			
			// Error codes map to exceptions: 3 is an illegal argument, 4 is I/O, 18 is
			// conformance, and 0 means no error was recorded.
			switch(getLastErrorCode()) {
			case 3:
				throw new IllegalArgumentException(getLastErrorMessage());
			case 4:
				throw new IOException(getLastErrorMessage());
			case 18:
				throw new ConformanceException(getLastErrorMessage());
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			default:
				throwLastRuntimeException();
			}

		}
		return createDynamicObject(handle);

	}

	
	/**
	 * Gets a value which defines how to display pages.
	 * 
	 * @return
	 * The PageDisplay if it was set or <code>null</code> otherwise.
	 */
	
	public PageDisplay getPageDisplay() {
		
		PageDisplay result = getPageDisplayNative(getHandle());
		
		// Null with error code 0 means no value is set, and it is returned as null.
		if (result == null) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

		}
		
		return result;
		
	}
	
	/**
	 * Indicates how to display pages.
	 * 
	 * @param value
	 * The PageDisplay.
	 */
	
	public void setPageDisplay(PageDisplay value) {
		
		// A null value is signalled by the boolean flag, and the layout 0 and continuous false
		// sent with it are placeholders only. A PageDisplay whose pageLayout is null throws
		// NullPointerException here.
		if (!setPageDisplayNative(getHandle(), value == null, value != null ? value.getPageLayout().getValue() : 0, value != null ? value.getContinuous() : false)) {
		
			switch(getLastErrorCode()) {
			
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				
			
		}

	}

	/**
	 * Gets the navigation pane to shown in the viewer.
	 * 
	 * @return
	 * The ViewerNavigationPane if it was set or <code>null</code> otherwise.
	 */

	public ViewerNavigationPane getActivePane() {

		// The result is a boxed Integer so that null can mean "not set".
		Integer result = getActivePaneNative(getHandle());

		if (result == null) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

			return null;

		} else {

			// A code the native side returns that is not in the enum makes fromValue throw
			// IllegalArgumentException.
			return ViewerNavigationPane.fromValue(result);

		}

	}

	/**
	 * Sets the navigation pane to shown in the viewer.
	 * 
	 * @param value
	 * The ViewerNavigationPane value to set.
	 */

	public void setActivePane(ViewerNavigationPane value) {

		// The parameter order differs from setPageDisplayNative: here the value comes first and
		// the null flag second.
		if (!setActivePaneNative(getHandle(), value != null ? value.getValue() : 0, value == null)) {

			switch(getLastErrorCode()) {

			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				

		}

	}

	/**
	 * Gets a value specifying if the viewer should go into full screen mode when opening the document. 
	 * 
	 * @return
	 * <code>true</code> if it should go into full screen mode, otherwise <code>false</code>.
	 */

	public boolean getFullScreen() {

		boolean result = getFullScreenNative(getHandle());

		// False is ambiguous, so the error code tells a real false (code 0) from a failure.
		if (result == false) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

		}

		return result;
		
	}

	/**
	 * Sets a value specifying if the viewer should go into full screen mode when opening the document. 
	 * 
	 * @param value
	 * <code>true</code> if it should go into full screen mode, otherwise <code>false</code>.
	 */

	public void setFullScreen(boolean value) {

		if (!setFullScreenNative(getHandle(), value)) {

			switch(getLastErrorCode()) {

			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				

		}

	}

	/**
	 * Gets a value specifying if the viewer should hide its own toolbar.
	 * 
	 * @return
	 * <code>true</code> if it should hide it's own toolbar, otherwise <code>false</code>.
	 */

	public boolean getHideToolbar() {

		boolean result = getHideToolbarNative(getHandle());

		// As in getFullScreen, false with error code 0 is a valid result.
		if (result == false) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

		}

		return result;
		
	}

	/**
	 * Sets a value specifying if the viewer should hide its own toolbar.
	 * 
	 * @param value
	 * <code>true</code> if it should hide it's own toolbar, otherwise <code>false</code>.
	 */

	public void setHideToolbar(boolean value) {

		if (!setHideToolbarNative(getHandle(), value)) {

			switch(getLastErrorCode()) {

			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				

		}

	}

	/**
	 * Gets a value specifying if the viewer should hide its own menubar.
	 * 
	 * @return
	 * <code>true</code> if it should hide it's own menubar, otherwise <code>false</code>.
	 */

	public boolean getHideMenubar() {

		boolean result = getHideMenubarNative(getHandle());

		// As in getFullScreen, false with error code 0 is a valid result.
		if (result == false) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

		}

		return result;
		
	}

	/**
	 * Sets a value specifying if the viewer should hide its own menubar.
	 * 
	 * @param value
	 * <code>true</code> if it should hide it's own menubar, otherwise <code>false</code>.
	 */

	public void setHideMenubar(boolean value) {

		if (!setHideMenubarNative(getHandle(), value)) {

			switch(getLastErrorCode()) {

			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				

		}

	}

	/**
	 * Gets a value specifying if the viewer should show the document title instead of the file name
	 * at the top of the window.
	 * 
	 * @return
	 * <code>true</code> if the document title should be shown, otherwise <code>false</code>.
	 */

	public boolean getDisplayDocumentTitle() {

		boolean result = getDisplayDocumentTitleNative(getHandle());

		// As in getFullScreen, false with error code 0 is a valid result.
		if (result == false) {

			switch(getLastErrorCode()) {

			case 0:
				break;
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}

		}

		return result;
		
	}

	/**
	 * Sets a value specifying if the viewer should show the document title instead of the file name
	 * at the top of the window.
	 * 
	 * @param value
	 * <code>true</code> if the document title should be shown, otherwise <code>false</code>.
	 */

	public void setDisplayDocumentTitle(boolean value) {

		if (!setDisplayDocumentTitleNative(getHandle(), value)) {

			switch(getLastErrorCode()) {

			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 1:
				throw new UnsupportedOperationException(getLastErrorMessage());
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}				

		}


	}

	private static native long copyNative(long handle, Document targetDocument, long handle2, ViewerSettings viewerSettings);
	
	private native PageDisplay getPageDisplayNative(long handle);
	private native boolean setPageDisplayNative(long handle, boolean pageDisplayNull, int value, boolean continuous);
	private native Integer getActivePaneNative(long handle);
	private native boolean setActivePaneNative(long handle, int paneValue, boolean paneValueNull);
	private native boolean getFullScreenNative(long handle);
	private native boolean setFullScreenNative(long handle, boolean value);
	private native boolean getHideToolbarNative(long handle);
	private native boolean setHideToolbarNative(long handle, boolean value);
	private native boolean getHideMenubarNative(long handle);
	private native boolean setHideMenubarNative(long handle, boolean value);
	private native boolean getDisplayDocumentTitleNative(long handle);
	private native boolean setDisplayDocumentTitleNative(long handle, boolean value);

}
