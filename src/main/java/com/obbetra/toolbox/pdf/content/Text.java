package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.internal.NativeObject;
import com.obbetra.toolbox.pdf.Document;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 文本对象指代一系列表示文本片段的文本元素。
 **/ 
public class Text extends NativeObject implements List<TextFragment> { 
  /**
   * Initializes a new instance associated with the specified native handle.
   * 
   * @param handle A handle identifying the native object.
   * @return A new instance.
   */
  protected Text(long handle) {
    super(handle);
  }

  /**
   * Wraps an existing native handle without creating a native object.
   */
  public static Text createDynamicObject(long handle) {
    return new Text(handle);
  }

  /**
   * Creates a new text object owned by the specified document.
   * 
   * @param targetDocument The document that owns the object.
   * @return A new instance.
   */
  public static Text create(Document targetDocument) {
    if (targetDocument == null) {
      throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
    }

    // A new native text is created inside the given document; a zero handle means failure, and
    // error code 3 maps to an illegal argument.
    long result = createNative(getHandle(targetDocument), targetDocument);
    if (result == 0) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 3:
        throw new IllegalArgumentException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    return createDynamicObject(result);
  }

  private static native long createNative(long targetDocumentHandle, Document targetDocument);

  /**
   * Appends the specified elements to the end of this list.
   * 
   * @param elements Elements to be appended to this list.
   * @return True if this operation changed this list, false otherwise.
   */
  public boolean addAll(Collection<? extends TextFragment> elements) {
    // Every element goes through add(TextFragment), which always throws, so this succeeds only for
    // an empty collection.
    if (elements == null) {
      throw new NullPointerException("'elements'");
    }

    if (elements.isEmpty()) {
      return false;
    }

    for (TextFragment element : elements) {
      add(element);
    }

    return true;
  }

  /**
   * Inserts the specified elements at the specified position in this list.
   * 
   * @param index    The position at which to add the specified elements.
   * @param elements Elements to be added to this list.
   * @return True if this operation changed this list, false otherwise.
   */
  public boolean addAll(int index, Collection<? extends TextFragment> elements) {
    if (elements == null) {
      throw new NullPointerException("'elements'");
    }

    if (elements.isEmpty()) {
      return false;
    }

    // The index is advanced after each insert, so elements keep their order.
    for (TextFragment element : elements) {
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
    // Null is rejected instead of being searched for.
    if (object == null) {
      throw new NullPointerException("'object'");
    }

    for (TextFragment element : this) {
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
  public Iterator<TextFragment> iterator() {
    return listIterator();
  }

  /**
   * Gets a list iterator over the elements of this list.
   * 
   * @return The value of the 'listIterator' property.
   */
  public ListIterator<TextFragment> listIterator() {
    return listIterator(0);
  }

  /**
   * Gets a list iterator over elements of this list starting from the specified
   * position.
   * 
   * @param index The position from which the list iterator starts.
   * @return The value of the 'listIterator' property.
   */
  public ListIterator<TextFragment> listIterator(int index) {
    return new IndexedIterator<TextFragment>(this, index);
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
      // Removal by index is supported here, unlike Subpath, so the first match is actually
      // removed.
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
      // Each call removes only the first match, so it is repeated until no match is left.
      while (remove(object))
        result = true;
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

    Iterator<TextFragment> thisIter = iterator();
    while (thisIter.hasNext()) {
      TextFragment element = thisIter.next();
      if (!objects.contains(element)) {
        // The removal goes through the iterator's index-based removal into remove(int).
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
  public List<TextFragment> subList(int fromIndex, int toIndex) {
    // No bounds check is done here; an invalid range only fails on a later access.
    return new SubList<TextFragment>(this, fromIndex, toIndex - fromIndex);
  }

  /**
   * Returns an array of the elements of this list.
   * 
   * @return An array of the elements of this list.
   */
  public Object[] toArray() {
    Object[] result = new Object[size()];
    for (int i = 0; i < size(); i++) {
      result[i] = get(i);
    }
    return result;
  }

  /**
   * Returns an array of the elements of this list. If the specified array is
   * large enough, the elements are stored there. If not, a new array is
   * allocated. If the specified array is too large, a null value is stored
   * directly after the elements in this list.
   * 
   * @param target The array into which the elements of this list are to be
   *               copied.
   * @return An array of the elements of this list.
   */
  public <T> T[] toArray(T[] target) {
    int size = size();

    if (target.length < size) {
      @SuppressWarnings("unchecked")
      T[] temp = (T[]) Array.newInstance(target.getClass().getComponentType(), size);
      target = temp;
    } else if (target.length > size) {
      // One null is written after the last element when the array is larger; for example, size 2
      // and length 4 set target[2].
      target[size] = null;
    }

    int index = 0;
    Iterator<TextFragment> iter = iterator();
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
    // -1 is the native failure value.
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
    // Unlike Subpath, clearing is supported here and is done in native code.
    if (!clearNative(getHandle())) 
    {
      throwLastRuntimeException(false);
    }
  }

  private native boolean clearNative(long handle);

  /**
   * Returns the index of the first occurrence of the specified object in this
   * list.
   * 
   * @param obj An object.
   * @return The index of the first occurrence of the specified object in this
   *         list, or -1 if this list does not contain the specified object.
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
   * Returns the index of the last occurrence of the specified object in this
   * list.
   * 
   * @param obj An object.
   * @return The index of the last occurrence of the specified object in this
   *         list, or -1 if this list does not contain the specified object.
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
  public boolean add(TextFragment element) {
    throw new UnsupportedOperationException("Method 'add' is not supported by this class.");
  }

  /**
   * Inserts the specified element at the specified position in this list.
   * 
   * @param index   The index at which the specified element is to be inserted.
   * @param element The element to be inserted.
   */
  public void add(int index, TextFragment element) {
    if (element == null) {
      throw new NullPointerException("'element'");
    }

    // The fragment is passed by handle, so the list holds the native object itself rather than a
    // copy of its values.
    if (!insertNative(getHandle(), index, getHandle(element),element)) {
      throwLastRuntimeException(false);
    }
  }

  private native boolean insertNative(long handle, int index, long elementHandle,TextFragment element);

  /** 
   * @param index 获取文本字段的下标.
   * @return 返回下标获取的文本字段.
   * */
  public TextFragment get(int index) {
    // A zero handle is turned into the last native error by createObject.
    return createObject(getNative(getHandle(), index));
  }

  private native long getNative(long handle, int index);

  /**
   * Removes the element at the specified position in this list.
   * 
   * @param index The index of the element to remove.
   * @return The element that has been removed.
   */
  public TextFragment remove(int index) {
    // Returns a new wrapper for the handle of the removed fragment.
    return createObject(removeNative(getHandle(), index));
  }

  private native long removeNative(long handle, int index);

  /**
   * Replaces the element at the specified position in this list with the
   * specified element.
   * 
   * @param index   The index of the element to be replaced.
   * @param element The element to be stored at the specified position.
   * @return The element previously at the specified position.
   */
  public TextFragment set(int index, TextFragment element) {
    throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
  }

  /** Wraps a native handle as a text fragment; a zero handle raises the last native error. */
  protected TextFragment createObject(long handle) {
    // Zero is the failure handle; the recorded error is rethrown.
    if (handle == 0) {
      throwLastRuntimeException(false);
    }
    return TextFragment.createDynamicObject(handle);
  }
}
