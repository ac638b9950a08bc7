/*
 * Exposes a native list of quadrilaterals, reached through the handle kept by NativeObject, as a
 * java.util.List. Writes hand each Quadrilateral to native code as eight doubles, the x and y of
 * its corners in the order bottom-left, bottom-right, top-right, top-left, and reads return
 * Quadrilateral objects produced by native code. Searching, bulk changes and iteration are
 * composed from size, get, add and remove, with IndexedIterator for iterators and SubList for
 * views. Native failures show as -1, null, false or a zero handle and are turned into the last
 * recorded error.
 */
package com.obbetra.toolbox.geometry.real;

import com.obbetra.toolbox.internal.NativeObject;

import java.util.Iterator;

/**
 * Simple list implementation for a list of real Quadrilaterals.
 */
public class QuadrilateralList extends NativeObject implements java.util.List<Quadrilateral> {

  /**
   * Wraps a handle that already refers to a native list; no new list is created.
   */
  protected QuadrilateralList(final long handle) {
    super(handle);
  }

  public static QuadrilateralList createDynamicObject(long handle) {
    return new QuadrilateralList(handle);
  }

  /**
   * Create empty {@code QuadrilateralList}.
   */
  public QuadrilateralList() {
    // newHelper runs before the superclass constructor, so the handle passed on is the one native
    // code has just created.
    this(newHelper());
  }
  
  /**
   * A zero handle means creation failed; error code 0 means no cause was recorded, so a generic
   * RuntimeException is thrown instead.
   */
  private static long newHelper() {
    long result = newNative();
    if (result == 0) {
      switch(getLastErrorCode()) {
        case 0: throw new RuntimeException("An unexpected error occurred");
        default:
          throwLastRuntimeException();
          break;
      }
    }
    return result;
  }

  private static native long newNative();

  /**
   * Returns false for an empty collection and true otherwise; elements are appended one by one, so
   * a failure partway leaves the earlier ones in the list.
   */
  @Override
  public boolean addAll(final java.util.Collection<? extends Quadrilateral> elements) {
    if (elements == null) throw new NullPointerException("'elements'");
    if (elements.isEmpty()) return false;
    for (Quadrilateral element : elements) {
      this.add(element);
    }
    return true;
  }

  /**
   * index is advanced after each insert so the elements keep their order; e.g. inserting [A, B] at
   * 2 puts A at 2 and B at 3.
   */
  @Override
  public boolean addAll(int index, final java.util.Collection<? extends Quadrilateral> elements) {
    if (elements == null) throw new NullPointerException("'elements'");
    if (elements.isEmpty()) return false;
    for (Quadrilateral element : elements) {
      this.add(index++, element);
    }
    return true;
  }

  @Override
  public boolean contains(final Object object) {
    if (object == null) throw new NullPointerException("'object'");
    for (Quadrilateral element : this) {
      if (element.equals(object)) return true;
    }
    return false;
  }

  /**
   * An empty collection yields true; a null inside it reaches contains and throws
   * NullPointerException.
   */
  @Override
  public boolean containsAll(final java.util.Collection<?> objects) {
    for (Object object : objects) {
      if (!contains(object)) return false;
    }
    return true;
  }

  @Override
  public boolean isEmpty() {
    return this.size() == 0;
  }

  @Override
  public java.util.Iterator<Quadrilateral> iterator() {
    return listIterator();
  }

  @Override
  public java.util.ListIterator<Quadrilateral> listIterator() {
    return this.listIterator(0);
  }

  @Override
  public java.util.ListIterator<Quadrilateral> listIterator(final int index) {
    return new IndexedIterator<Quadrilateral>(this, index);
  }

  /**
   * Removes only the first equal element; index is an int, so remove(index) calls the positional
   * overload rather than this method.
   */
  @Override
  public boolean remove(final Object object) {
    if (object == null) throw new NullPointerException("'object'");
    int index = indexOf(object);
    if (index < 0) return false;
    remove(index);
    return true;
  }

  @Override
  public boolean removeAll(final java.util.Collection<?> objects) {
    if (objects == null) throw new NullPointerException("'objects'");
    boolean modified = false;
    for (Object object : objects) {
      // Each call removes at most one equal element, so it is repeated until none is left.
      while (remove(object))
        modified = true;
    }
    return modified;
  }

  /**
   * Removing through the iterator moves its cursor back to the freed slot, so no element is
   * skipped; e.g. retaining only C in [A, B, C] removes A at index 0, then B at index 0 again.
   */
  @Override
  public boolean retainAll(final java.util.Collection<?> objects) {
    if (objects == null) throw new NullPointerException("'objects'");
    boolean modified = false;
    for (Iterator<Quadrilateral> iterator = iterator(); iterator.hasNext();) {
      if (!objects.contains(iterator.next())) {
        iterator.remove();
        modified = true;
      }
    }
    return modified;
  }

  /**
   * SubList takes a start and a length, so the end index is converted; e.g. subList(1, 4) covers
   * indices 1 to 3 with length 3.
   */
  @Override
  public java.util.List<Quadrilateral> subList(final int fromIndex, final int toIndex) {
    return new SubList<Quadrilateral>(this, fromIndex, toIndex - fromIndex);
  }

  @Override
  public Object[] toArray() {
    Object[] result = new Object[size()];
    for (int index = 0; index < size(); index++) {
      result[index] = this.get(index);
    }
    return result;
  }
  /**
   * A too small array is replaced by a new one of the same component type; a larger one gets null
   * just past the last element, e.g. length 5 and size 3 sets index 3 to null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T[] toArray(T[] result) {
    int size = size();
    if (result.length < size) {
      result = (T[])java.lang.reflect.Array.newInstance(result.getClass().getComponentType(), size);
    } else if (result.length > size) {
      result[size] = null;
    }
    int i = 0;
    for (Object o : this) result[i++] = (T)o;
    return result;
  }

  @Override
  public int size() {
    int result = sizeNative(getHandle());
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }

  @Override
  public void clear() {
    boolean result = clearNative(getHandle());
    if (!result) throwLastRuntimeException(false);
  }

  /**
   * Each element is fetched from native code by index and compared with obj.equals.
   */
  @Override
  public int indexOf(final Object obj) {
    if (obj == null) throw new NullPointerException("'obj'");
    for (int i = 0; i < size(); ++i) {
      if (obj.equals(this.get(i))) return i;
    }
    return -1;
  }

  @Override
  public int lastIndexOf(final Object obj) {
    if (obj == null) throw new NullPointerException("'obj'");
    for (int i = size() - 1; i >= 0; --i) {
      if (obj.equals(this.get(i))) return i;
    }
    return -1;
  }

  /**
   * The result is always true, as an append changes the list; a native failure is turned into the
   * last recorded error.
   */
  @Override
  public boolean add(Quadrilateral element) {
    if (element == null) throw new NullPointerException("'element'");
    boolean result = addNative(getHandle(), 
      element.getBottomLeft().getX(), element.getBottomLeft().getY(), 
      element.getBottomRight().getX(), element.getBottomRight().getY(), 
      element.getTopRight().getX(), element.getTopRight().getY(),
      element.getTopLeft().getX(), element.getTopLeft().getY()); 
    if (!result) throwLastRuntimeException(false);
    return true;
  }

  @Override
  public void add(int index, Quadrilateral element) {
    if (element == null) throw new NullPointerException("'element'");
    boolean result = insertNative(getHandle(), index, 
      element.getBottomLeft().getX(), element.getBottomLeft().getY(), 
      element.getBottomRight().getX(), element.getBottomRight().getY(), 
      element.getTopRight().getX(), element.getTopRight().getY(), 
      element.getTopLeft().getX(), element.getTopLeft().getY()); 
    if (!result) throwLastRuntimeException(false);
  }

  /**
   * null from native code marks a failed read, which is turned into the last recorded error.
   */
  @Override
  public Quadrilateral get(int index) {
    Quadrilateral result = getNative(getHandle(), index);
    if (result == null) throwLastRuntimeException(false);
    return result;
  }

  @Override
  public Quadrilateral remove(int index) {
    Quadrilateral result = removeNative(getHandle(), index);
    if (result == null) throwLastRuntimeException(false);
    return result;
  }

  @Override
  public Quadrilateral set(int index, Quadrilateral element) {
    if (element == null) throw new NullPointerException("'element'");
    Quadrilateral result = setNative(getHandle(), index, 
      element.getBottomLeft().getX(), element.getBottomLeft().getY(), 
      element.getBottomRight().getX(), element.getBottomRight().getY(), 
      element.getTopRight().getX(), element.getTopRight().getY(), 
      element.getTopLeft().getX(), element.getTopLeft().getY()); 
    if (result == null) throwLastRuntimeException(false);
    return result;
  }

  private native int sizeNative(long handle);
  private native boolean clearNative(long handle);
  private native boolean addNative(long handle, 
  		double bottomLeftX, double bottomLeftY, 
  		double bottomRightX, double bottomRightY,
  		double topRightX, double topRightY,
  		double topLeftX, double topLeftY);
  private native boolean insertNative(long handle, int index, 
  		double bottomLeftX, double bottomLeftY, 
  		double bottomRightX, double bottomRightY,
  		double topRightX, double topRightY,
  		double topLeftX, double topLeftY);
  private native Quadrilateral getNative(long handle, int index);
  private native Quadrilateral setNative(long handle, int index, 
  		double bottomLeftX, double bottomLeftY, 
  		double bottomRightX, double bottomRightY,
  		double topRightX, double topRightY,
  		double topLeftX, double topLeftY); 
  private native Quadrilateral removeNative(long handle, int index);
}
