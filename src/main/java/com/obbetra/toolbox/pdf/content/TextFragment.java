package com.obbetra.toolbox.pdf.content;

import com.obbetra.toolbox.geometry.real.AffineTransform;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents the glyphs of a content including textual and its geometrical properties.
 */
public class TextFragment extends NativeObject implements List<Glyph> {

  /**
   * Wraps an existing native handle; the Java object does not create the underlying fragment.
   */
  protected TextFragment(long handle) {
    super(handle);
  }

  /**
   * Factory used when the native layer hands back a fragment handle, so callers outside the
   * package can wrap it.
   */
  public static TextFragment createDynamicObject(long handle) {
    return new TextFragment(handle);
  }

  /**
   * Gets the bounding box of this text fragment on the page.
   * @return the bounding box.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public Rectangle getBoundingBox() {
    Rectangle result = getBoundingBoxNative(getHandle());
    if (result != null) return result;
    // A null result is ambiguous, so the last error code decides: 0 means the native call failed
    // without recording a reason, 2 maps to IllegalStateException, anything else is rethrown as
    // recorded.
    switch(getLastErrorCode()) {
    case 0:
      throw new RuntimeException("An unexpected error occurred");
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    }
    throwLastRuntimeException();
    // Only reached if throwLastRuntimeException returns without throwing; the result is then still
    // null.
    return result;
  }
  private native Rectangle getBoundingBoxNative(long handle);

  /**
   * Gets the transformation matrix of this text fragment relative to the page.
   * @return the transformation matrix.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public AffineTransform getTransform() {
    AffineTransform result = getTransformNative(getHandle());
    // The transform has no "unset" value, so null always means failure and never reaches the
    // caller as a normal result.
    if (result != null) return result;
    switch(getLastErrorCode()) {
    case 0:
      throw new RuntimeException("An unexpected error occurred");
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    }
    throwLastRuntimeException();
    return result;
  }
  private native AffineTransform getTransformNative(long handle);

  /**
   * Gets the text of the text fragment.
   * @return the text, or null if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public String getText() {
    String result = getTextNative(getHandle());
    if (result != null) return result;
    // Unlike the bounding box, error code 0 here means "no text set", so null is returned instead
    // of an exception.
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native String getTextNative(long handle);

  /**
   * Gets the stroke properties of the text fragment.
   * @return the stroke properties, or null if none are set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public Stroke getStroke() {
    long result = getStrokeNative(getHandle());
    // A zero handle is the native "no object" value; a non-zero handle is wrapped into a new
    // Stroke each call.
    if (result != 0) return Stroke.createDynamicObject(result);
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return null;
  }
  private native long getStrokeNative(long handle);

  /**
   * Gets the fill of the text fragment.
   * @return the fill, or null if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public Fill getFill() {
    long result = getFillNative(getHandle());
    // Same pattern as getStroke: zero with error code 0 means no fill, so null is returned.
    if (result != 0) return Fill.createDynamicObject(result);
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return null;
  }
  private native long getFillNative(long handle);

  /**
   * Gets the font size of the text fragment.
   * @return the font size, or 0 if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public double getFontSize() {
    double result = getFontSizeNative(getHandle());
    // 0.0 is both a possible "none set" marker and the failure signal, so the error code tells
    // them apart; a genuine 0 is returned only when no error is recorded.
    if (result != 0.0) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getFontSizeNative(long handle);

  /**
   * Gets the character spacing of the text fragment.
   * @return the character spacing, or -1 if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public double getCharacterSpacing() {
    double result = getCharacterSpacingNative(getHandle());
    // -1.0 serves as the sentinel here, so a real spacing of -1 still passes through the error
    // check before being returned.
    if (result != -1.0) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getCharacterSpacingNative(long handle);

  /**
   * Gets the word spacing of the text fragment.
   * @return the word spacing, or -1 if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public double getWordSpacing() {
    double result = getWordSpacingNative(getHandle());
    if (result != -1.0) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getWordSpacingNative(long handle);

  /**
   * Gets the horizontal scaling of the text fragment.
   * @return the horizontal scaling, or 0 if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public double getHorizontalScaling() {
    double result = getHorizontalScalingNative(getHandle());
    // Horizontal scaling uses 0 as its sentinel, matching the font size rather than the spacing
    // getters.
    if (result != 0.0) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getHorizontalScalingNative(long handle);

  /**
   * Gets the rise of the text fragment.
   * @return the rise, or -1 if none is set.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public double getRise() {
    double result = getRiseNative(getHandle());
    // Rise shares the -1 sentinel with the spacing getters; a negative rise of exactly -1 costs an
    // extra error-code lookup.
    if (result != -1.0) return result;
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return result;
  }
  private native double getRiseNative(long handle);

  /**
   * Gets the writing mode of the text fragment.
   * @return the writing mode.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public WritingMode getWritingMode() {
    int result = getWritingModeNative(getHandle());
    // 0 is both HORIZONTAL and the failure signal, so the error check runs first; with code 0 the
    // value still maps to HORIZONTAL.
    if (result != 0) return WritingMode.fromValue(result);
    switch(getLastErrorCode()) {
    case 0:
      break;
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    default:
      throwLastRuntimeException();
      break;
    }
    return WritingMode.fromValue(result);
  }
  private native int getWritingModeNative(long handle);

  /**
   * Gets the font of the text fragment.
   * @return the font.
   * @throws IllegalStateException Thrown if the native layer reports an invalid state.
   */
  public Font getFont() {
    long result = getFontNative(getHandle());
    // A font is required, so a zero handle with error code 0 is treated as unexpected rather than
    // "none set".
    if (result != 0) return Font.createDynamicObject(result);
    switch(getLastErrorCode()) {
    case 0:
      throw new RuntimeException("An unexpected error occurred");
    case 2:
      throw new IllegalStateException(getLastErrorMessage());
    }
    throwLastRuntimeException();
    return Font.createDynamicObject(result);
  }
  private native long getFontNative(long handle);

  /**
   * Appends all of the elements in the collection to the end of this list.
   * @param collection the elements to append.
   * @return true if this list changed as a result of the call.
   * @throws NullPointerException If the collection is null.
   */
  public boolean addAll(Collection<? extends Glyph> collection) {
    // Always throws, because add(Glyph) is unsupported; an empty collection returns false before
    // reaching add.
    if (collection == null) throw new NullPointerException("'elements'");
    if (collection.isEmpty()) return false;
    for (Glyph elem : collection) add(elem);
    return true;
  }

  /**
   * Inserts the elements in the collection into this list at the specified index.
   * @param index the index where to add.
   * @param collection the elements to insert.
   * @return true if this list changed as a result of the call.
   * @throws NullPointerException If the collection is null.
   */
  public boolean addAll(int index, Collection<? extends Glyph> collection) {
    if (collection == null) throw new NullPointerException("'elements'");
    if (collection.isEmpty()) return false;
    // index is advanced after each insert so the elements keep their collection order, e.g.
    // inserting [a,b] at 2 puts a at 2 and b at 3.
    for (Glyph elem : collection) add(index++, elem);
    return true;
  }

  /**
   * Returns whether or not the list contains an element equal to the specified <code>object</code>.
   * @param object the object to look for.
   * @return true if this list contains the specified object.
   * @throws NullPointerException If the object is null.
   */
  public boolean contains(Object object) {
    // Null lookups are rejected instead of returning false, unlike the usual List contract.
    if (object == null) throw new NullPointerException("'object'");
    for (Glyph elem : this)
      if (elem.equals(object)) return true;
    return false;
  }

  /**
   * Returns whether or not this list contains every element in the specified collection.
   * @param collection the elements to look for.
   * @return true if this list contains every element in the specified collection.
   */
  public boolean containsAll(Collection<?> collection) {
    // A null element in the collection makes contains throw NullPointerException; a null
    // collection also throws.
    for (Object elem : collection)
      if (!contains(elem)) return false;
    return true;
  }

  /**
   * Returns whether or not the list is empty.
   * @return true if this list is empty.
   */
  public boolean isEmpty() {
    return size() == 0;
  }

  /**
   * Returns an iterator on the content of the list.
   * @return a full list iterator on the content of the list.
   */
  public Iterator<Glyph> iterator() {
    return listIterator();
  }

  /**
   * Returns a full list iterator on the content of the list.
   * @return a full list iterator on the content of the list.
  */
  public ListIterator<Glyph> listIterator() {
    return listIterator(0);
  }

  /**
   * Returns a full list iterator on the content of the list starting at the specified position.
   * @param index the index of the starting position.
   * @return a full list iterator on the content of the list.
  */
  public ListIterator<Glyph> listIterator(int index) {
    return new IndexedIterator<Glyph>(this, index);
  }

  /**
   * Removes the first occurrence of the specified <code>object</code> from this list.
   * @param object the element to remove.
   * @return true if this list changed as a result of the call.
   * @throws NullPointerException If the object is null.
   */
  public boolean remove(Object object) {
    if (object == null) throw new NullPointerException("'object'");
    int index = indexOf(object);
    if (index < 0) return false;
    remove(index);
    return true;
  }

  /**
   * Removes all occurrences in this list of every element in the specified collection.
   * @param collection the elements to remove.
   * @return true if this list changed as a result of the call.
   * @throws NullPointerException If the collection is null.
   */
  public boolean removeAll(Collection<?> collection) {
    if (collection == null) throw new NullPointerException("'objects'");
    boolean changed = false;
    // remove takes only the first occurrence, so it is repeated until none is left.
    for (Object elem : collection) while (remove(elem)) changed = true;
    return changed;
  }

  /**
   * Retains only the elements in this list that are contained in the specified collection. In other words,
   * removes from this list all elements that are not contained in the specified collection.
   * @param collection the collection that contains elements to be retained in this list.
   * @return true if this list changed as a result of the call.
   * @throws NullPointerException If the collection is null.
   */
  public boolean retainAll(Collection<?> collection) {
    if (collection == null) throw new NullPointerException("'objects'");
    boolean changed = false;
    Iterator<Glyph> it = iterator();
    while (it.hasNext()) {
      // Removal goes through the iterator so indices stay consistent while the list shrinks.
      if (!collection.contains(it.next())) {
        it.remove();
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Returns a view into a range of this list, from fromIndex (inclusive) to toIndex (exclusive).
   * @param fromIndex the index at which to start the sublist view.
   * @param toIndex the index at which to stop the sublist view.
   * @return the sublist.
   */
  public List<Glyph> subList(int fromIndex, int toIndex) {
    // SubList takes a start and a length, so the exclusive end is converted, e.g. (2, 5) becomes
    // start 2, length 3.
    return new SubList<Glyph>(this, fromIndex, toIndex - fromIndex);
  }

  /**
   * Returns an array containing all of the elements of this list in the correct order.
   * @return the array containing the elements of this list.
   */
  public Object[] toArray() {
    Object[] array = new Object[size()];
    // size() is queried natively on every loop pass and every get creates a new Glyph wrapper.
    for (int i = 0; i < size(); ++i) array[i] = get(i);
    return array;
  }

  /**
   * Returns an array containing all of the elements of this list in the correct order.
   * If the array does not fit, it will be re-allocated to exactly the required size.
   * @param <T> the array parameter type.
   * @param array the array to hold the elements.
   * @return the array containing the elements of this list.
   * @throws NullPointerException If the array is null.
   */
  @SuppressWarnings("unchecked")
  public <T> T[] toArray(T[] array) {
    int N = size();
    // A too-small array is replaced by one of the same component type sized exactly to the list.
    if (array.length < N)
      array = (T[]) Array.newInstance(array.getClass().getComponentType(), N);
    else if (array.length > N)
      array[N] = null; // End marker
    int i = 0;
    for (Iterator<Glyph> it = iterator(); it.hasNext(); ++i)
      array[i] = (T) it.next();
    return array;
  }

  /**
   * Gets the number of entries in the glyph list.
   * @return number of entries in the list.
   */
  public int size() {
    int result = sizeNative(getHandle());
    // -1 signals a native failure; the count is returned only if the rethrow does not throw.
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }
  private native int sizeNative(long handle);

  /**
   * Not supported by this class.
   * @throws UnsupportedOperationException Always.
   */
  public void clear() {
    throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
  }

  /**
   * Returns the index in this list of the first occurrence of the specified <code>object</code>,
   * or -1 if not present.
   * @param object the element to look for.
   * @return the index of the specified object in the list.
   * @throws NullPointerException If the object is null.
   */
  public int indexOf(Object object) {
    if (object == null) throw new NullPointerException("'obj'");
    for (int i = 0; i < size(); ++i)
      if (object.equals(get(i))) return i;
    return -1;
  }

  /**
   * Returns the index in this list of the last occurrence of the specified object,
   * or -1 if not present.
   * @param object the element to look for.
   * @return the index of the specified object in the list.
   * @throws NullPointerException If the object is null.
   */
  public int lastIndexOf(Object object) {
    if (object == null) throw new NullPointerException("'obj'");
    for (int i = size() - 1; i >= 0; --i)
      if (object.equals(get(i))) return i;
    return -1;
  }

  /**
   * Not supported by this class.
   * @param glyph the glyph to append.
   * @return never returns normally.
   * @throws UnsupportedOperationException Always.
   */
  public boolean add(Glyph glyph) {
    throw new UnsupportedOperationException("Method 'add' is not supported by this class.");
  }

  /**
   * Inserts a glyph in the specified index of the list.
   * @param index the index where the glyph is to be inserted.
   * @param glyph the glyph to insert.
   * @throws NullPointerException If the glyph is null.
   */
  public void add(int index, Glyph glyph) {
    if (glyph == null) throw new NullPointerException("'element'");
    // Both the glyph's handle and the Java object are passed so the native side can link the
    // inserted element.
    if (!insertNative(getHandle(), index, getHandle(glyph), glyph)) throwLastRuntimeException(false);
  }
  private native boolean insertNative(long handle, int index, long elem, Glyph obj);

  /**
   * Returns the glyph at the specified position in the list.
   * @param index the index of the glyph to return.
   * @return the glyph at the specified position.
   */
  public Glyph get(int index) {
    // Each call wraps a fresh Glyph, so identity comparison between two get results is not
    // meaningful; equals is used elsewhere.
    return createObject(getNative(getHandle(), index));
  }
  private native long getNative(long handle, int index);

  /**
   * Removes the glyph at the specified position from this list.
   * @param index the index of the glyph to remove.
   * @return the removed glyph.
   */
  public Glyph remove(int index) {
    return createObject(removeNative(getHandle(), index));
  }
  private native long removeNative(long handle, int index);

  /**
   * Not supported by this class.
   * @param index the index of the glyph to replace.
   * @param glyph the glyph to be stored at the specified position.
   * @return never returns normally.
   * @throws UnsupportedOperationException Always.
   */
  public Glyph set(int index, Glyph glyph) {
    throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
  }

  protected Glyph createObject(long elem) {
    // A zero handle means the native get or remove failed, including an out-of-range index.
    if (elem == 0) throwLastRuntimeException(false);
    return Glyph.createDynamicObject(elem);
  }
}
