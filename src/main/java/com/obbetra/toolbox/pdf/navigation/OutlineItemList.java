package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A list of outline items.
 */

public class OutlineItemList extends NativeObject implements List<OutlineItem> {

	/**
	 * Constructor for the object in native space
	 */
	protected OutlineItemList(long handle) {

		super(handle);

	}

	/**
	 * Creates a new OutlineItemList
	 */
	public static OutlineItemList createDynamicObject(long handle) {

		return new OutlineItemList(handle);

	}
	
	/**
	 * {@inheritDoc}
	 */
	
	public boolean addAll(Collection<? extends OutlineItem> elements) {

		// A null collection is rejected before anything is added, and an empty one returns false,
		// so true means at least one add was attempted.
		if (elements == null) {
			throw new NullPointerException("'elements'");
		}
		
		if (elements.isEmpty()) {
			return false;
		}
		
		for (OutlineItem e: elements) {

			// Each add goes to native storage at once, so if the third element fails the first two
			// stay in the list.
			add(e);

		}
		
		return true;
			
	}
	
	/**
	 * {@inheritDoc}
	 */

	public boolean addAll(int index, Collection<? extends OutlineItem> elements) {

		if (elements == null) {
			throw new NullPointerException("'elements'");
		}
		
		if (elements.isEmpty()) {
			return false;
		}
		
		for (OutlineItem e: elements) {

			// The index is advanced after each insert, so the elements keep their order: inserting
			// [a, b] at 2 puts a at 2 and b at 3.
			add(index++, e);

		}
		
		return true;
			
	}

	/**
	 * {@inheritDoc}
	 */

	public boolean contains(Object object) {

		// Null is rejected instead of answering false, unlike the general List contract.
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		
		// This is a linear scan through the iterator, so each step fetches an item from native
		// storage.
		for (OutlineItem oi: this) {
			if (oi.equals(object)) {
				return true;
			}
		}
		
		return false;

	}
	
	/**
	 * {@inheritDoc}
	 */

	public boolean containsAll(Collection<?> c) {

		// A null element in c makes contains throw, so this propagates a NullPointerException.
		for (Object o: c) {
			if (!contains(o)) {
				return false;
			}
		}
		
		return true;
		
	}
	
	/**
	 * {@inheritDoc}
	 */

	public boolean isEmpty() {

		return size() == 0;

	}
	
	/**
	 * {@inheritDoc}
	 */

	public Iterator<OutlineItem> iterator() {

		return listIterator();

	}

	/**
	 * {@inheritDoc}
	 */

	public ListIterator<OutlineItem> listIterator() {

		return listIterator(0);

	}

	/**
	 * Returns an iterator with a presetted position within the list. 
	 *  
	 * @param index	the first element, the iterator should return.
	 * 
	 * @return A ListIterator
	 */

	public ListIterator<OutlineItem> listIterator(int index) {

		// The position is passed as is; range checking is left to IndexedIterator and the native
		// get.
		return new IndexedIterator<OutlineItem>(this, index);

	}
	
	/**
	 * {@inheritDoc}
	 */

	public boolean remove(Object object) {

		if (object == null) {
			throw new NullPointerException("'object'");
		}
		
		int i = indexOf(object);

		if (i < 0) {
			return false;
		} else {
			remove(i);
			return true;
		}

	}
	
	/**
	 * {@inheritDoc}
	 */

	public boolean removeAll(Collection<?> objects) {

		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		
		boolean result = false;

		for (Object o: objects) {
			
			// remove(o) is placed first so it runs for every element even after result is already
			// true; only the first match of each object is removed.
			result = remove(o) || result;
	
		}
		
		return result;

	}
	
	/**
	 * {@inheritDoc}
	 */
	
	public boolean retainAll(Collection<?> objects) {

		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		
		boolean result = false;

		// Removal goes through the iterator so the position stays in step as elements shift down.
		for (Iterator<OutlineItem> iterator = iterator(); iterator.hasNext(); ) {					

			if (!objects.contains(iterator.next())) {
				
				iterator.remove();
				
				result = true;
				
			}
		}
		
		return result;

	}
	
	/**
	 * {@inheritDoc}
	 */

	public List<OutlineItem> subList(int fromIndex, int toIndex) {

		// SubList takes a start and a length, so subList(2, 5) becomes start 2 and size 3. No
		// bounds are checked here.
		return new SubList<OutlineItem>(this, fromIndex, toIndex - fromIndex);

	}
	
	/**
	 * {@inheritDoc}
	 */

	public Object[] toArray() {

		Object[] result = new Object[size()];
		
		// size() is a native call and is evaluated again on every pass.
		for (int i = 0; i < size(); i++) {
			
			result[i] = get(i);
			
		}
		
		return result;

	}

	/**
	 * {@inheritDoc}
	 */

	@SuppressWarnings("unchecked")
	public <T> T[] toArray(T[] array) {

		int s = size();
		
		if (array.length < s) {
			
			// The new array keeps the runtime component type of the caller's array, so a caller
			// passing OutlineItem[0] gets an OutlineItem[] back.
			T[] newArray = (T[])Array.newInstance(array.getClass().getComponentType(), s);

			array = newArray;
			
		} else if (array.length > s) {
			
			// As in the List contract, a single null after the last element marks the end when the
			// caller's array is larger.
			array[s] = null;
			
		}
		
		int i = 0;

		for (OutlineItem o: this) {
	
			// An array type that cannot hold OutlineItem fails here with ArrayStoreException.
			array[i++] = (T) o;
			
		}
		
		return array;

	}
	
	/**
	 * Returns the current size of this list.
	 * 
	 * @return The size
	 */

	public int size() {

		int result = sizeNative(getHandle());

		// The native side reports failure as -1 rather than a count.
		if (result == -1) {
			throwLastRuntimeException(false);
		}

		return result;

	}

	/**
	 * Clears this list.
	 */

	public void clear() {

		if (!clearNative(getHandle())) {
			throwLastRuntimeException(false);
		}

	}

	/**
	 * Returns the position of the given object within the list.
	 * 
	 * @param obj	the object to search
	 * 
	 * @return The position of the object or -1
	 */

	public int indexOf(Object obj) {

		if (obj == null) {
			throw new NullPointerException("'obj'");
		}

		// This calls get(i) for each position, so each comparison creates a new wrapper; matching
		// therefore depends on OutlineItem.equals, not identity.
		for (int i = 0; i < size(); i++) {
			if (obj.equals(get(i))) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Returns the last position of the given element within this list.
	 * 
	 * @param obj	the element to search
	 * 
	 * @return The last position of the object or -1
	 */

	public int lastIndexOf(Object obj) {

		if (obj == null) {
			throw new NullPointerException("'obj'");
		}

		// The scan runs backwards from size() - 1, so an empty list returns -1 without any call to
		// get.
		for (int i = size() - 1; i >= 0; i--) {
			if (obj.equals(get(i))) {
				return i;
			}
		}

		return -1;

	}

	/**
	 * Adds an outline item to the end of this list.
	 * 
	 * @param element	the outline item to add
	 * 
	 * @return True
	 */

	public boolean add(OutlineItem element) {

		if (element == null) {
			throw new NullPointerException("'element'");
		}

		// Both the native handle and the Java object are passed to the native side.
		if (!addNative(getHandle(), getHandle(element), element)) {
			throwLastRuntimeException(false);
		}

		return true;

	}

	/**
	 * Adds an outline item to this list at the given position.
	 * 
	 * @param index	the position within the list
	 * @param element	the element to add
	 */

	public void add(int index, OutlineItem element) {

		if (element == null) {
			throw new NullPointerException("'element'");
		}

		if (!insertNative(getHandle(), index, getHandle(element), element)) {
			throwLastRuntimeException(false);
		}

	}

	/**
	 * Gets the outline item at the given position within the list.
	 * 
	 * @param index	the index within the list.
	 * 
	 * @return The OutlineItem
	 */

	public OutlineItem get(int index) {

		// A zero handle from native, for example from a bad index, turns into the last native
		// error instead of a wrapper around handle 0.
		return createObject(getNative(getHandle(), index));

	}
	
	/** 
	 * Removes the element at the given position.
	 * 
	 * @param index	the position within the list.
	 *
	 * @return The removed element
	 */
	
	public OutlineItem remove(int index) {

		return createObject(removeNative(getHandle(), index));

	}

	/**
	 * Overrides the current element at the given position.
	 *
	 * @param index	the position within the list.
	 * @param element	the new OutlineItem
	 */	
	
	public OutlineItem set(int index, OutlineItem element) {

		if (element == null) {
			throw new NullPointerException("'element'");
		}

		// The return value wraps the handle that set reports back, which is the item previously at
		// that position.
		return createObject(setNative(getHandle(), index, getHandle(element), element));

	}
	
	/**
	 * Creates an OutlineItem from the given handle 
	 */
	
	protected OutlineItem createObject(long handle) {

		// After throwLastRuntimeException(false), the code would go on only if that call returned
		// without throwing.
		if (handle == 0) {
			throwLastRuntimeException(false);
		}

		return OutlineItem.createDynamicObject(handle);

	}

	private native int sizeNative(long handle);
	
	private native boolean clearNative(long handle);

	private native boolean addNative(long handle, long handle2, OutlineItem element);
	
	private native boolean insertNative(long handle, int index, long handle2, OutlineItem element);
	
	private native long getNative(long handle, int index);
	
	private native long setNative(long handle, int index, long handle2, OutlineItem element);
	
	private native long removeNative(long handle, int index);
	
}
