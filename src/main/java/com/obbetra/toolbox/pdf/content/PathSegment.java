/*
 * Holds one path segment as plain data: an end point, a segment type and two control points,
 * reachable both as public fields and through getters and setters.
 */
package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.internal.NativeBase;

import java.util.Objects;

public class PathSegment extends NativeBase {

	public PathSegment () {
	}
	
	public PathSegment (Point endPoint, PathSegmentType segmentType, Point controlPoint1, Point controlPoint2) {
		this.endPoint = endPoint;
		this.segmentType = segmentType;
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}


	public Point getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Point value) {
		this.endPoint = value;
	}

	public Point endPoint;

	public PathSegmentType getSegmentType() {
		return segmentType;
	}

	public void setSegmentType(PathSegmentType value) {
		this.segmentType = value;
	}

	public PathSegmentType segmentType;

	public Point getControlPoint1() {
		return controlPoint1;
	}

	public void setControlPoint1(Point value) {
		this.controlPoint1 = value;
	}

	public Point controlPoint1;

	public Point getControlPoint2() {
		return controlPoint2;
	}

	public void setControlPoint2(Point value) {
		this.controlPoint2 = value;
	}

	public Point controlPoint2;

	/**
	 * Two segments are equal when their end points and both control points match by equals and
	 * their types are the same enum constant.
	 */
	@Override
public boolean equals(Object o) {
if (o == null || !(o instanceof PathSegment))
	    return false;
	if (((PathSegment)o).endPoint.equals(this.endPoint) == false)
		return false;
	if (((PathSegment)o).segmentType != this.segmentType )
		return false;
	if (((PathSegment)o).controlPoint1.equals(this.controlPoint1) == false)
		return false;
	if (((PathSegment)o).controlPoint2.equals(this.controlPoint2) == false)
		return false;
	return true;
}
/**
 * Objects.hash over the same four fields keeps hashCode consistent with equals and accepts null
 * fields.
 */
@Override 
  public int hashCode() {
    return Objects.hash(endPoint, segmentType, controlPoint1, controlPoint2);
}
}
