package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a subpath of a path object consisting of connected path segments.
 */
public class Subpath extends NativeObject implements List<PathSegment> {
  /**
   * Initializes a new instance associated with the specified native handle.
   *
   * @param handle A handle identifying the native object.
   * @return A new instance.
   */
  protected Subpath(long handle) {
    super(handle);
  }

  /**
   * Wraps an existing native handle without creating a native object.
   */
  public static Subpath createDynamicObject(long handle) {
    return new Subpath(handle);
  }

  /**
   * Gets the start point of the subpath in user space units.
   *
   * @return The value of the 'startPoint' property.
   */
  public Point getStartPoint() {
    // A null point signals failure; code 0 means no error was recorded.
    Point result = getStartPointNative(getHandle());
    if (result == null) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        default:
          throwLastRuntimeException();
      }
    }
    return result;
  }

  private native Point getStartPointNative(long handle);

  /**
   * Gets a value indicating whether the subpath is closed by a straight line from
   * the end point back to the start point.
   *
   * @return The value of the 'isClosed' property.
   */
  public boolean getIsClosed() {
    boolean result = getIsClosedNative(getHandle());
    // false is a valid answer, so it is treated as failure only when an error code is set.
    if (!result) {
      switch (getLastErrorCode()) {
        case 0:
          break;
        default:
          throwLastRuntimeException();
      }
    }
    return result;
  }

  private native boolean getIsClosedNative(long handle);

  /**
   * Appends the specified elements to the end of this list.
   *
   * @param elements Elements to be appended to this list.
   * @return True if this operation changed this list, false otherwise.
   */
  public boolean addAll(Collection<? extends PathSegment> elements) {
    // Every element goes through add(PathSegment), which always throws, so this method succeeds
    // only for an empty collection.
    if (elements == null) {
      throw new NullPointerException("'elements'");
    }

    if (elements.isEmpty()) {
      return false;
    }

    for (PathSegment element : elements) {
      add(element);
    }

    return true;
  }

  /**
   * Inserts the specified elements at the specified position in this list.
   *
   * @param index The position at which to add the specified elements.
   * @param elements Elements to be added to this list.
   * @return True if this operation changed this list, false otherwise.
   */
  public boolean addAll(int index, Collection<? extends PathSegment> elements) {
    if (elements == null) {
      throw new NullPointerException("'elements'");
    }

    if (elements.isEmpty()) {
      return false;
    }

    // The index is advanced after each insert, so elements keep their order; with index 2 and
    // three items they land at 2, 3 and 4.
    for (PathSegment element : elements) {
      add(index++, element);
    }

    return true;
  }

  /**
   * Returns a value indicating whether this list contains the specified object.
   *
   * @param object An object whose presence in this list is to be tested.
   * @return True if this list contains the specified object, false otherwise.
   */
  public boolean contains(Object object) {
    // Null is rejected instead of being searched for, unlike the general List contract.
    if (object == null) {
      throw new NullPointerException("'object'");
    }

    for (PathSegment element : this) {
      if (element.equals(object)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Returns a value indicating whether this list contains all of the elements of
   * the specified collection.
   *
   * @param objects A collection of objects whose presence in this list is to be
   *                tested.
   * @return True if this list contains all of the elements of the specified
   *         collection, false otherwise.
   */
  public boolean containsAll(Collection<?> objects) {
    // Each object causes a full scan, so the cost is the product of both sizes; a null element
    // throws through contains.
    for (Object object : objects) {
      if (!contains(object)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Gets a value indicating whether this list contains any elements.
   *
   * @return The value of the 'isEmpty' property.
   */
  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * Gets an enumerator over the elements of this list.
   *
   * @return The value of the 'iterator' property.
   */
  public Iterator<PathSegment> iterator() {
    return listIterator();
  }

  /**
   * Gets a list iterator over the elements of this list.
   *
   * @return The value of the 'listIterator' property.
   */
  public ListIterator<PathSegment> listIterator() {
    return listIterator(0);
  }

  /**
   * Gets a list iterator over elements of this list starting from the specified
   * position.
   *
   * @param index The position from which the list iterator starts.
   * @return The value of the 'listIterator' property.
   */
  public ListIterator<PathSegment> listIterator(int index) {
    return new IndexedIterator<PathSegment>(this, index);
  }

  /**
   * Removes the first occurrence of the specified object from this list.
   *
   * @param object The object that is to be removed.
   * @return True if this list was modified, false otherwise.
   */
  public boolean remove(Object object) {
    if (object == null) {
      throw new NullPointerException("'object'");
    }

    int index = indexOf(object);
    if (index < 0) {
      return false;
    } else {
      // remove(int) always throws UnsupportedOperationException, so this method fails for any
      // element that is found.
      remove(index);
      return true;
    }
  }

  /**
   * Removes all occurrences of the specified objects from this list.
   *
   * @param objects The objects to remove.
   * @return True if this list was modified, false otherwise.
   */
  public boolean removeAll(Collection<?> objects) {
    if (objects == null) {
      throw new NullPointerException("'objects'");
    }

    boolean result = false;

    for (Object object : objects) {
      // remove is evaluated first, so every object is tried even after result has become true.
      result = remove(object) || result;
    }

    return result;
  }

  /**
   * Retains only the occurrences of the specified objects in this list.
   *
   * @param objects The objects to retain.
   * @return True if this list was modified, false otherwise.
   */
  public boolean retainAll(Collection<?> objects) {
    if (objects == null) {
      throw new NullPointerException("'objects'");
    }

    boolean result = false;

    Iterator<PathSegment> thisIter = iterator();
    while (thisIter.hasNext()) {
      PathSegment element = thisIter.next();
      if (!objects.contains(element)) {
        // The removal goes through the iterator into remove(int), which always throws, so any
        // element not retained raises an exception.
        thisIter.remove();
        result = true;
      }
    }

    return result;
  }

  /**
   * Returns a list providing access to the specified subrange of this list.
   *
   * @param fromIndex The first index of the range.
   * @param toIndex   The index up to which the range continues.
   * @return A list providing access to the specified subrange of this list.
   */
  public List<PathSegment> subList(int fromIndex, int toIndex) {
    // The size is computed as toIndex - fromIndex; no bounds are checked here, so an invalid range
    // only fails on a later access.
    return new SubList<PathSegment>(this, fromIndex, toIndex - fromIndex);
  }

  /**
   * Returns an array of the elements of this list.
   *
   * @return An array of the elements of this list.
   */
  public Object[] toArray() {
    Object[] result = new Object[size()];
    // size() calls into native code on every loop pass.
    for (int i = 0; i < size(); i++) {
      result[i] = get(i);
    }
    return result;
  }

  /**
   * Returns an array of the elements of this list. If the specified array is large
   * enough, the elements are stored there. If not, a new array is allocated. If
   * the specified array is too large, a null value is stored directly after the
   * elements in this list.
   *
   * @param target The array into which the elements of this list are to be
   *               copied.
   * @return An array of the elements of this list.
   */
  public <T> T[] toArray(T[] target) {
    int size = size();

    // A new array of the same component type is created only when the given one is too small; for
    // example, size 3 and length 1 give a new length-3 array.
    if (target.length < size) {
      @SuppressWarnings("unchecked")
      T[] temp = (T[]) Array.newInstance(target.getClass().getComponentType(), size);
      target = temp;
    } else if (target.length > size) {
      // One null is written after the last element when the array is larger, so callers can find
      // the end; for example, size 3 and length 5 set target[3].
      target[size] = null;
    }

    int index = 0;
    Iterator<PathSegment> iter = iterator();
    while (iter.hasNext()) {
      target[index++] = (T) iter.next();
    }

    return target;
  }

  /**
   * Gets the number of elements contained in this list.
   *
   * @return The value of the 'size' property.
   */
  public int size() {
    int result = sizeNative(getHandle());
    // -1 is the native failure value; the error is rethrown through the base class.
    if (result == -1) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  private native int sizeNative(long handle);

  /**
   * Removes all elements from this list.
   */
  public void clear() {
    throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
  }

  /**
   * Returns the index of the first occurrence of the specified object in this
   * list.
   *
   * @param obj An object.
   * @return The index of the first occurrence of the specified object in this list, or -1 if this list does not contain the specified object.
   */
  public int indexOf(Object obj) {
    if (obj == null) {
      throw new NullPointerException("'obj'");
    }

    for (int i = 0; i < size(); i++) {
      if (obj.equals(get(i))) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Returns the index of the last occurrence of the specified object in this list.
   *
   * @param obj An object.
   * @return The index of the last occurrence of the specified object in this list, or -1 if this list does not contain the specified object.
   */
  public int lastIndexOf(Object obj) {
    if (obj == null) {
      throw new NullPointerException("'obj'");
    }

    for (int i = size() - 1; i >= 0; i--) {
      if (obj.equals(get(i))) {
        return i;
      }
    }

    return -1;
  }

  /**
   * Appends the specified element to the end of this list.
   *
   * @param element An element.
   * @return True if the element has been added.
   */
  public boolean add(PathSegment element) {
    throw new UnsupportedOperationException("Method 'add' is not supported by this class.");
  }

  /**
   * Inserts the specified element at the specified position in this list.
   *
   * @param index The index at which the specified element is to be inserted.
   * @param element The element to be inserted.
   */
  public void add(int index, PathSegment element) {
    if (element == null) {
      throw new NullPointerException("'element'");
    }

    // The segment is passed by value as coordinates and a type code, so later changes to the
    // element do not affect the path.
    if (!insertNative(getHandle(), index, element.getEndPoint().getX(), element.getEndPoint().getY(),
      element.getSegmentType().getValue(), element.getControlPoint1().getX(), element.getControlPoint1().getY(),
      element.getControlPoint2().getX(), element.getControlPoint2().getY())) {
      throwLastRuntimeException(false);
    }
  }

  private native boolean insertNative(long handle, int index, double endPointX,
    double endPointY, int segmentType,
    double controlPoint1X, double controlPoint1Y,
    double controlPoint2X, double controlPoint2Y);

  /**
   * Gets the element at the specified position in this list.
   *
   * @param index The index of the element to be returned.
   * @return The element at the specified position in this list.
   */
  public PathSegment get(int index) {
    PathSegment result = getNative(getHandle(), index);
    // A null segment signals failure, such as an index out of range.
    if (result == null) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  private native PathSegment getNative(long handle, int index);

  /**
   * Removes the element at the specified position in this list.
   *
   * @param index The index of the element to remove.
   * @return The element that has been removed.
   */
  public PathSegment remove(int index) {
    throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
  }

  /**
   * Replaces the element at the specified position in this list with the
   * specified element.
   *
   * @param index The index of the element to be replaced.
   * @param element The element to be stored at the specified position.
   * @return The element previously at the specified position.
   */
  public PathSegment set(int index, PathSegment element) {
    throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
  }
}
