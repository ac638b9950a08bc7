package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This is the class for managing lists of signature form fields.
 */
public class SignatureFieldList extends NativeObject implements List<SignatureField> {
	/**
	 * Initializes a new instance of the {@link com.obbetra.toolbox.pdf.forms.SignatureFieldList} class
	 * by assigning an already allocated low-level handle.
	 */
	protected SignatureFieldList(long handle) {
		super(handle);
	}
	/** Creates a new dynamic instance from a native handle. */
	public static SignatureFieldList createDynamicObject(long handle) {
		return new SignatureFieldList(handle);
	}

	/**
	 * Convenience method for adding a collection to the end of this array.
	 * @return True if a change was made.
	 * @throws java.lang.NullPointerException
	 * If {@code elements} is null.
	 */
	public boolean addAll(Collection<? extends SignatureField> elements) {
		if (elements == null) {
			throw new NullPointerException("'elements'");
		} else if (elements.isEmpty()) {
			return false;
		}
		for (SignatureField element : elements) {
			// add(SignatureField) always throws, so a non-empty collection fails on its first
			// element.
			add(element);
		}
		return true;
	}
	/**
	 * Convenience method for adding a collection to the array.
	 * @return True if a change was made.
	 * @throws java.lang.NullPointerException
	 * If {@code elements} is null.
	 */
	public boolean addAll(int index, Collection<? extends SignatureField> elements) {
		if (elements == null) {
			throw new NullPointerException("'elements'");
		} else if (elements.isEmpty()) {
			return false;
		}
		for (SignatureField element : elements) {
			// Incrementing the index keeps the inserted fields in the source collection's order.
			add(index++, element);
		}
		return true;
	}
	/**
	 * Convenience method to test whether an object is in the list.
	 * @throws java.lang.NullPointerException
	 * If {@code object} is null.
	 */
	public boolean contains(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		// Iteration gets each element from native code, so the search is linear and asks for the
		// size repeatedly.
		for (SignatureField element : this) {
			if (element.equals(object)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Convenience method to test whether an array contains all the objects in a
	 * collection.
	 * @param objects Collection to test for containment.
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
	 * Returns true if the array is empty.
	 * @return True if this array is empty, false otherwise.
	 */
	public boolean isEmpty() {
		return size() == 0;
	}
	/**
	 * Gets a forward iterator.
	 */
	public Iterator<SignatureField> iterator() {
		return listIterator();
	}
	/**
	 * Gets a list iterator starting at the beginning.
	 */
	public ListIterator<SignatureField> listIterator() {
		return listIterator(0);
	}
	/**
	 * Gets a list iterator starting at the given index.
	 */
	public ListIterator<SignatureField> listIterator(int index) {
		return new IndexedIterator<SignatureField>(this, index);
	}
	/**
	 * Convenience method for removing an object from the array.
	 * @return True if a change was made.
	 * @throws java.lang.NullPointerException
	 * If {@code object} is null.
	 */
	public boolean remove(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		int index = indexOf(object);
		if (index < 0) {
			return false;
		}
		// remove(int) always throws, so a match leads to UnsupportedOperationException.
		remove(index);
		return true;
	}
	/**
	 * Convenience method for removing a collection from the array.
	 * @param objects Collection to remove.
	 * @return True if a change was made.
	 * @throws java.lang.NullPointerException
	 * If {@code objects} is null.
	 */
	public boolean removeAll(Collection<?> objects) {
		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		// All objects are tried; the flag records whether at least one removal happened.
		final boolean[] changed = new boolean[] { false };
		for (Object object : objects) {
			changed[0] |= remove(object);
		}
		return changed[0];
	}
	/**
	 * Convenience method for keeping only the objects in a collection.
	 * @param objects Collection of objects.
	 * @return True if a change was made.
	 * @throws java.lang.NullPointerException
	 * If {@code objects} is null.
	 */
	public boolean retainAll(Collection<?> objects) {
		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		boolean result = false;
		Iterator<SignatureField> iterator = iterator();
		while (iterator.hasNext()) {
			if (!objects.contains(iterator.next())) {
				iterator.remove();
				result = true;
			}
		}
		return result;
	}
	/**
	 * Gets a sublist.
	 *
	 * The returned list is backed by the original list.
	 */
	public List<SignatureField> subList(int fromIndex, int toIndex) {
		// SubList expects a length, so the end index becomes a count: 1 to 4 gives 3.
		return new SubList<SignatureField>(this, fromIndex, toIndex - fromIndex);
	}
	/**
	 * Convenience method for creating a Java array from the objects in this
	 * native-backed array. Changes to the Java array will not change the
	 * native-backed array.
	 *
	 * @return Java array containing current objects.
	 */
	public Object[] toArray() {
		Object[] result = new Object[size()];
		for (int i = 0; i < size(); ++i) {
			result[i] = get(i);
		}
		return result;
	}
	/**
	 * Convenience method for creating a Java array from the objects in this
	 * native-backed array. Changes to the Java array will not change the
	 * native-backed array.
	 *
	 * @param array Array to fill. If too small, a new array of the same
	 * type is allocated, filled with the list's values, and returned. If larger
	 * than the list, the position following the last value will be null.
	 * @return The array passed in, or a new array filled with the list's values.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] array) {
		int size = size();
		if (array.length < size) {
			final Class<?> tClass = array.getClass().getComponentType();
			array = (T[]) Array.newInstance(tClass, size);
		} else if (array.length > size) {
			// Only the slot right after the last element is cleared.
			array[size] = null;
		}
		int i = 0;
		Iterator<SignatureField> iterator = iterator();
		while (iterator.hasNext()) {
			array[i] = (T) iterator.next();
			++i;
		}
		return array;
	}
	/**
	 * Gets the size of the array.
	 * @return The size of the array.
	 */
	public int size() {
		int result = sizeNative(getHandle());
		// -1 is the native failure marker for size.
		if (result == -1) {
			throwLastRuntimeException(false);
		}
		return result;
	}
	/**
	 * Clearing is not supported.
	 * @throws java.lang.UnsupportedOperationException
	 * Always throws, because the method is not supported by this class.
	 */
	public void clear() {
		throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
	}
	/**
	 * Gets the index of an object, or -1 if the object is not in the array.
	 * @param object Object to check.
	 * @return Index; or -1 if the object was not found.
	 * @throws java.lang.NullPointerException
	 * If {@code object} is null.
	 */
	public int indexOf(Object object) {
		if (object == null) {
			throw new NullPointerException("'obj'");
		}
		for (int i = 0; i < size(); ++i) {
			if (object.equals(get(i))) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Gets the last index of an object, or -1 if the object is not in the array.
	 * @param object Object to check.
	 * @return Index; or -1 if the object was not found.
	 * @throws java.lang.NullPointerException
	 * If {@code object} is null.
	 */
	public int lastIndexOf(Object object) {
		if (object == null) {
			throw new NullPointerException("'obj'");
		}
		for (int i = size() - 1; i >= 0; --i) {
			if (object.equals(get(i))) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Appending is not supported; use {@link #add(int, SignatureField)} instead.
	 * @param object Element to add.
	 * @throws java.lang.UnsupportedOperationException
	 * Always throws, because the method is not supported by this class.
	 */
	public boolean add(SignatureField object) {
		throw new UnsupportedOperationException("Method 'add' is not supported by this class.");
	}
	/**
	 * Convenience method for inserting into the array.
	 * @param element Element to add.
	 * @throws java.lang.NullPointerException
	 * If {@code element} is null.
	 */
	public void add(int index, SignatureField element) {
		if (element == null) {
			throw new NullPointerException("'element'");
		}
		// False from the native insert is turned into the last runtime exception.
		if (!insertNative(getHandle(), index, getHandle(element), element)) {
			throwLastRuntimeException(false);
		}
	}
	/**
	 * Gets values from the array by index.
	 */
	public SignatureField get(int index) {
		return createObject(getNative(getHandle(), index));
	}
	/**
	 * Removing by index is not supported.
	 * @throws java.lang.UnsupportedOperationException
	 * Always throws, because the method is not supported by this class.
	 */
	public SignatureField remove(int index) {
		throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
	}
	/**
	 * Replacing an element is not supported.
	 * @throws java.lang.UnsupportedOperationException
	 * Always throws, because the method is not supported by this class.
	 */
	public SignatureField set(int index, SignatureField element) {
		throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
	}
	/** Creates the object when extracting a value from the array. */
	protected SignatureField createObject(long handle) {
		// A zero handle means the native lookup failed, so an exception is thrown before wrapping.
		if (handle == 0) {
			throwLastRuntimeException(false);
		}
		// The returned object can be a subclass, picked by native type; an unknown type gives
		// null.
		return SignatureField.createDynamicObject(handle);
	}

	private native int sizeNative(long thisHandle);
	private native boolean insertNative(long thisHandle, int index, long elementHandle, SignatureField element);
	private native long getNative(long thisHandle, int index);
}
