/*
 * Presents the native list of choice items as a java.util.List. Each read or write calls into the
 * native side with the list's handle, and nothing is cached in Java. Bulk and search operations
 * are built on the single-element calls add, insert, get, remove and size. Native failures show up
 * as -1, false or a 0 handle and go to throwLastRuntimeException(false). Null arguments are
 * rejected with NullPointerException.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ChoiceItemList extends NativeObject implements List<ChoiceItem> {

    protected ChoiceItemList(long handle) {
        super(handle);
    }

    public static ChoiceItemList createDynamicObject(long handle) {
        return new ChoiceItemList(handle);
    }

    /**
     * Adds the elements one by one at the end. It returns true for any non-empty input, because
     * add reports true whenever it returns.
     */
    @Override
    public boolean addAll(Collection<? extends ChoiceItem> elements) {
        if (elements == null) {
            throw new NullPointerException("'elements'");
        }

        if (elements.isEmpty()) {
            return false;
        }

        for (ChoiceItem element : elements) {
            add(element);
        }

        return true;
    }

    /**
     * Bumps the index after each insert so the elements keep their order: inserting [a, b] at 1
     * puts a at 1 and b at 2.
     */
    @Override
    public boolean addAll(int index, Collection<? extends ChoiceItem> elements) {
        if (elements == null) {
            throw new NullPointerException("'elements'");
        }

        if (elements.isEmpty()) {
            return false;
        }

        for (ChoiceItem element : elements) {
            add(index++, element);
        }

        return true;
    }

    /**
     * Scans the whole list through the iterator and compares each entry with equals. A null
     * argument is refused rather than searched for.
     */
    @Override
    public boolean contains(Object object) {
        if (object == null) {
            throw new NullPointerException("'object'");
        }

        for (ChoiceItem currentObject : this) {
            if (currentObject.equals(object)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks each element through contains, so a null element in objects throws
     * NullPointerException.
     */
    @Override
    public boolean containsAll(java.util.Collection<?> objects) {
        for (Object object : objects) {
            if (!contains(object)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Iterator<ChoiceItem> iterator() {
        return listIterator();
    }

    @Override
    public ListIterator<ChoiceItem> listIterator() {
        return listIterator(0);
    }

    @Override
    public ListIterator<ChoiceItem> listIterator(int startIndex) {
        return new IndexedIterator<>(this, startIndex);
    }

    /**
     * Finds the first match with indexOf and removes it by position, so only the first of several
     * equal entries is removed.
     */
    @Override
    public boolean remove(Object object) {
        if (object == null) {
            throw new NullPointerException("'object'");
        }

        int index = indexOf(object);
        if (index < 0) {
            return false;
        }

        remove(index);
        return true;
    }

    @Override
    public boolean removeAll(java.util.Collection<?> objects) {
        if (objects == null) {
            throw new NullPointerException("'objects'");
        }

        boolean returnValue = false;
        for (Object object : objects) {
            /* Important: "remove" must be the first operand of ||. Written as "returnValue || remove(...)",
               the call would be skipped once returnValue is true. */
            boolean removeReturnValue = remove(object);
            returnValue = removeReturnValue || returnValue;
        }
        return returnValue;
    }

    /**
     * Walks the list and drops each item the given collection does not contain, removing through
     * the iterator rather than by index. Returns true if any item was removed.
     */
    @Override
    public boolean retainAll(java.util.Collection<?> objects) {
        if (objects == null) {
            throw new NullPointerException("'objects'");
        }

        boolean returnValue = false;
        Iterator<ChoiceItem> iterator = iterator();
        while (iterator.hasNext()) {
            if (!objects.contains(iterator.next())) {
                iterator.remove();
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * SubList takes a start and a length rather than an end: subList(2, 5) passes start 2 and
     * length 3.
     */
    @Override
    public List<ChoiceItem> subList(int startIndex, int endIndex) {
        return new SubList<>(this, startIndex, endIndex - startIndex);
    }

    @SuppressWarnings("SuspiciousToArrayCall")
    @Override
    public Object[] toArray() {
        Object[] returnValue = new Object[size()];
        for (int i = 0; i < size(); i++) {
            returnValue[i] = get(i);
        }

        return returnValue;
    }

    /**
     * When the given array is too small, a new one is made with the same component type. When it
     * is larger, the slot just after the last item is set to null; for example, length 5 with 3
     * items nulls index 3.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] toArray(T[] array) {
        int size = size();

        if (array.length < size) {
            T[] newArray = (T[])Array.newInstance(array.getClass().getComponentType(), size);
            array = newArray;
        } else if (array.length > size) {
            array[size] = null;
        }

        int i = 0;
        for (ChoiceItem element : this) {
            array[i] = (T)element;
            i += 1;
        }

        return array;
    }

    /**
     * -1 is the native error sentinel for the count.
     */
    @Override
    public int size() {
        int returnValue = sizeNative(getHandle());
        if (returnValue == -1) {
            throwLastRuntimeException(false);
        }
        return returnValue;
    }

    @Override
    public void clear() {
        boolean returnValue = clearNative(getHandle());
        if (!returnValue) {
            throwLastRuntimeException(false);
        }
    }

    /**
     * Searches from the front, re-reading size() and fetching each item through get, so each step
     * makes native calls.
     */
    @Override
    public int indexOf(Object object) {
        if (object == null) {
            throw new NullPointerException("'obj'");
        }

        for (int i = 0; i < size(); i++) {
            if (object.equals(get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Runs the same search from the back, so the highest matching index is returned.
     */
    @Override
    public int lastIndexOf(Object object) {
        if (object == null) {
            throw new NullPointerException("'obj'");
        }

        for (int index = size() - 1; 0 <= index; index--) {
            if (object.equals(get(index))) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Passes both the element's native handle and the element itself to the native add. It returns
     * true on success.
     */
    @Override
    public boolean add(ChoiceItem element) {
        if (element == null) {
            throw new NullPointerException("'element'");
        }

        boolean returnValue = addNative(getHandle(), getHandle(element), element);
        if (!returnValue) {
            throwLastRuntimeException(false);
        }

        return true;
    }

    /**
     * Java does no range check on index; the native insert decides whether it is valid.
     */
    @Override
    public void add(int index, ChoiceItem element) {
        if (element == null) {
            throw new NullPointerException("'element'");
        }

        boolean returnValue = insertNative(getHandle(), index, getHandle(element), element);
        if (!returnValue) {
            throwLastRuntimeException(false);
        }
    }

    @Override
    public ChoiceItem get(int index) {
        long objectHandle = getNative(getHandle(), index);
        return createObject(objectHandle);
    }

    @Override
    public ChoiceItem remove(int index) {
        long objectHandle = removeNative(getHandle(), index);
        return createObject(objectHandle);
    }

    /**
     * Always throws. Items can be changed only through remove and add, or through ChoiceItem's own
     * setters.
     */
    @Override
    public ChoiceItem set(int index, ChoiceItem element) {
        throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
    }

    /**
     * Shared by get and remove: a 0 handle goes to throwLastRuntimeException(false), and any other
     * handle is wrapped in a new ChoiceItem.
     */
    protected ChoiceItem createObject(long objectHandle) {
        if (objectHandle == 0) {
            throwLastRuntimeException(false);
        }

        return ChoiceItem.createDynamicObject(objectHandle);
    }

    private native int sizeNative(long sender);

    private native boolean clearNative(long sender);

    private native boolean addNative(long sender, long element, ChoiceItem returnObject);

    private native boolean insertNative(long sender, int index, long element, ChoiceItem returnObject);

    private native long getNative(long sender, int index);

    private native long removeNative(long sender, int index);
}
