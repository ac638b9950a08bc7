/*
 * Builds geometry into an existing Path through a native generator opened on that path. Callers
 * add subpaths with moveTo, lineTo, bezierTo and closeSubpath, or add whole shapes from a
 * Rectangle or from a center and radius, and then close the generator. Each drawing method rejects
 * null geometry in Java and unpacks points and rectangles into plain doubles for its native call.
 * A false result is mapped through the last error code: 0 gives a generic RuntimeException, 2 an
 * IllegalStateException, and other codes go to throwLastRuntimeException. Being AutoCloseable lets
 * try-with-resources release the native generator.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.ToolboxException;
import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;

import java.io.IOException;

public class PathGenerator extends NativeObject implements AutoCloseable
{
	protected PathGenerator(long handle) {
		super(handle);
	}
	  
	public static PathGenerator createDynamicObject(long handle) {
		return new PathGenerator(handle);
	}

	/** The constructor */
	/**
	 * @param path 
	 */

	public PathGenerator(Path path) {
		this(newHelper(path));
	}

	/**
	 * Runs before the object exists, so the null check and the native construction both happen
	 * inside the this(...) call; a zero handle becomes an exception instead of a generator with no
	 * native object.
	 */
	private static long newHelper(Path path) {
		if(path == null) {
			throw new IllegalArgumentException("Argument 'path' must not be null.", new NullPointerException("'path'"));
		}
		// The path is passed both as its handle and as the object, binding the generator to that
		// path's native instance.
		long handle = newNative(getHandle(path), path);
		if(handle == 0) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			default:
				throwLastRuntimeException();
			}
		}
		return handle;
	}

	private native static long newNative(long pathHandle, Path path);

	/** Move to methods (i.e. start a new subpath) */
	/**
	 * @param target 
	 */

	public void moveTo(Point target) {
		if(target == null) {
			throw new IllegalArgumentException("Argument 'target' must not be null.", new NullPointerException("'target'"));
		}
		// The Point is split into coordinates; for a target at (3, 4) the native call receives the
		// handle, 3.0 and 4.0.
		if(!moveToNative(getHandle(), target.getX(), target.getY())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			// Error code 2 from the native side becomes IllegalStateException, and each drawing
			// method below repeats this same mapping.
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean moveToNative(long handle, double x, double y);

	/** Line to methods (i.e. add a line to a subpath) */
	/**
	 * @param target 
	 */

	public void lineTo(Point target) {
		if(target == null) {
			throw new IllegalArgumentException("Argument 'target' must not be null.", new NullPointerException("'target'"));
		}
		if(!lineToNative(getHandle(), target.getX(), target.getY())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean lineToNative(long handle, double x, double y);

	/** Bezier to methods (i.e. add a bezier curve to a subpath) */
	/**
	 * @param controlPoint2 
	 * @param controlPoint1 
	 * @param target 
	 */

	public void bezierTo(Point controlPoint1, Point controlPoint2, Point target) {
		if(controlPoint1 == null) {
			throw new IllegalArgumentException("Argument 'controlPoint1' must not be null.", new NullPointerException("'controlPoint1'"));
		}
		if(controlPoint2 == null) {
			throw new IllegalArgumentException("Argument 'controlPoint2' must not be null.", new NullPointerException("'controlPoint2'"));
		}
		if(target == null) {
			throw new IllegalArgumentException("Argument 'target' must not be null.", new NullPointerException("'target'"));
		}
		// Parameter order matters here: x1 and y1 come from controlPoint1, x2 and y2 from
		// controlPoint2, and x3 and y3 from the end point.
		if(!bezierToNative(getHandle(), controlPoint1.getX(), controlPoint1.getY(), controlPoint2.getX(), controlPoint2.getY(), target.getX(), target.getY())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean bezierToNative(long handle, double x1, double y1, double x2, double y2, double x3, double y3);

	/** Close subpath */
	public void closeSubpath() {
		// Takes no geometry, so there is nothing to check before the native call.
		if(!closeSubpathNative(getHandle())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean closeSubpathNative(long handle);

	/** Add a rectangle to the path */
	/**
	 * @param rectangle 
	 */

	public void addRectangle(Rectangle rectangle) {
		if(rectangle == null) {
			throw new IllegalArgumentException("Argument 'rectangle' must not be null.", new NullPointerException("'rectangle'"));
		}
		// The rectangle is passed as left, bottom, right, top; a rectangle spanning x 0 to 10 and
		// y 0 to 5 becomes 0, 0, 10, 5.
		if(!addRectangleNative(getHandle(), rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean addRectangleNative(long handle, double left, double bottom, double right, double top);

	/** Add a circle to the path */
	/**
	 * @param center 
	 * @param radius 
	 */

	public void addCircle(Point center, double radius) {
		if(center == null) {
			throw new IllegalArgumentException("Argument 'center' must not be null.", new NullPointerException("'center'"));
		}
		// Only center is checked in Java; radius goes to the native call as given, so zero or
		// negative values are left for the native side to accept or reject.
		if(!addCircleNative(getHandle(), center.getX(), center.getY(), radius)) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean addCircleNative(long handle, double centerX, double centerY, double radius);

	/** Add an ellipse to the path */
	/**
	 * @param rectangle 
	 */

	public void addEllipse(Rectangle rectangle) {
		if(rectangle == null) {
			throw new IllegalArgumentException("Argument 'rectangle' must not be null.", new NullPointerException("'rectangle'"));
		}
		// Uses the same left, bottom, right, top order as addRectangle.
		if(!addEllipseNative(getHandle(), rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop())) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean addEllipseNative(long handle, double left, double bottom, double right, double top);

	/** Add an arc to the path */
	/**
	 * @param startAngle 
	 * @param endAngle 
	 * @param rectangle 
	 */

	public void addArc(Rectangle rectangle, double startAngle, double endAngle) {
		if(rectangle == null) {
			throw new IllegalArgumentException("Argument 'rectangle' must not be null.", new NullPointerException("'rectangle'"));
		}
		// The two angles follow the rectangle's four edges unchanged; their unit and direction are
		// decided by the native code.
		if(!addArcNative(getHandle(), rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop(), startAngle, endAngle)) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean addArcNative(long handle, double left, double bottom, double right, double top, double startAngle, double endAngle);

	/** Add a pie to the path */
	/**
	 * @param startAngle 
	 * @param endAngle 
	 * @param rectangle 
	 */

	public void addPie(Rectangle rectangle, double startAngle, double endAngle) {
		if(rectangle == null) {
			throw new IllegalArgumentException("Argument 'rectangle' must not be null.", new NullPointerException("'rectangle'"));
		}
		// Takes the same arguments in the same order as addArc and differs only in the native
		// function it calls.
		if(!addPieNative(getHandle(), rectangle.getLeft(), rectangle.getBottom(), rectangle.getRight(), rectangle.getTop(), startAngle, endAngle)) {
			int errorCode = getLastErrorCode();
			switch(errorCode) {
			case 0:
				throw new RuntimeException("An unexpected error occurred");
			case 2:
				throw new IllegalStateException(getLastErrorMessage());
			default:
				throwLastRuntimeException();
			}
		}
	}

	private native boolean addPieNative(long handle, double left, double bottom, double right, double top, double startAngle, double endAngle);
	
	/**
	 * The finally block sets the handle to 0 whether or not the native close succeeds, so the
	 * wrapper stops referring to the released generator even when throwLastError raises an error.
	 */
	@Override
	public void close() throws ToolboxException, IOException {
		try {
			if(!close(getHandle()))
				throwLastError();
		} finally {
			setHandle(0);
		}

	}

	private native boolean close(long handle);
}
