/*
 * Presents a native list of markup replies as a java.util.List of MarkupInfo, reading every value
 * through the native handle. size() and get(int) query the native list on each call, and get wraps
 * each returned handle through createObject. The only mutation is add(int, MarkupInfo), which
 * passes the element's handle to the native side; add(MarkupInfo), remove(int), set and clear
 * throw UnsupportedOperationException. The search, bulk and array methods are built from size,
 * get, the add and remove methods and the iterator. Null search arguments throw
 * NullPointerException rather than being looked for.
 */
package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a list with all the replies to an annotation. The object is valid as long
 * as parent object is not disposed.
 */

public class MarkupInfoList extends NativeObject implements List<MarkupInfo> {
    protected MarkupInfoList(long nativeHandle) {
        super(nativeHandle);
    }

    /**
     * Return an object of type {@link MarkupInfoList}. Object may only reference
     * the given native resources.
     *
     * @param nativeHandle native resource handle.
     * @return new object using given native resources
     */
    public static MarkupInfoList createDynamicObject(long nativeHandle) {
        // The handle is wrapped as given, with no check here for a zero handle.
        return new MarkupInfoList(nativeHandle);
    }

    @Override
    public boolean addAll(Collection<? extends MarkupInfo> c) {
        if (c == null)
            throw new NullPointerException("'elements'");

        // An empty collection returns false before any element is read, so the result reports
        // whether a change could have happened.
        if (c.isEmpty())
            return false;

        Iterator<? extends MarkupInfo> e = c.iterator();
        while (e.hasNext()) {
            this.add(e.next());
        }
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends MarkupInfo> c) {
        if (c == null)
            throw new NullPointerException("'elements'");

        if (c.isEmpty()) {
            return false;
        }
        Iterator<? extends MarkupInfo> e = c.iterator();
        while (e.hasNext()) {
            // Incrementing index after each insert keeps the source order: index 1 with elements
            // A, B puts A at 1 and B at 2.
            this.add(index++, e.next());
        }
        return true;
    }

    public boolean contains(Object o) {
        if (o == null)
            throw new NullPointerException("'object'");

        Iterator<?> e = this.iterator();
        while (e.hasNext()) {
            Object obj = e.next();
            // The stored element's equals decides the match, so the result depends on how
            // MarkupInfo compares separate wrappers.
            if (obj.equals(o))
                return true;
        }
        return false;
    }

    public boolean containsAll(Collection<?> c) {
        // Stops at the first element not found; a null element in c reaches contains and throws
        // NullPointerException.
        Iterator<?> e = c.iterator();
        while (e.hasNext()) {
            if (!contains(e.next()))
                return false;
        }
        return true;
    }

    public boolean isEmpty() {
        return this.size() == 0;
    }

    public Iterator<MarkupInfo> iterator() {
        return listIterator();
    }

    public ListIterator<MarkupInfo> listIterator() {
        return listIterator(0);
    }

    public ListIterator<MarkupInfo> listIterator(int index) {
        return new IndexedIterator<MarkupInfo>(this, index);
    }

    public boolean remove(Object o) {
        if (o == null)
            throw new NullPointerException("'object'");

        int index = this.indexOf(o);
        if (index < 0)
            return false;

        this.remove(index);
        return true;
    }

    public boolean removeAll(Collection<?> c) {
        if (c == null)
            throw new NullPointerException("'objects'");

        Iterator<?> e = c.iterator();
        boolean changed = false;
        while (e.hasNext()) {
            // The remove call comes before the ||, so every element of c is still tried after
            // changed becomes true.
            changed = remove(e.next()) || changed;
        }
        return changed;
    }

    public boolean retainAll(Collection<?> c) {
        if (c == null)
            throw new NullPointerException("'objects'");

        boolean changed = false;
        Iterator<MarkupInfo> e = this.iterator();
        while (e.hasNext()) {
            if (!c.contains(e.next())) {
                e.remove();
                changed = true;
            }
        }
        return changed;
    }

    public List<MarkupInfo> subList(int fromIndex, int toIndex) {
        // SubList takes a start and a length, not an end index: subList(2, 5) becomes offset 2
        // with length 3.
        return new SubList<MarkupInfo>(this, fromIndex, toIndex - fromIndex);
    }

    public Object[] toArray() {
        Object[] result = new Object[this.size()];
        for (int i = 0; i < this.size(); i++) {
            result[i] = this.get(i);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] a) {
        int size = this.size();
        if (a.length < size) {
            Class<? extends Object[]> cls = a.getClass();
            @SuppressWarnings("rawtypes")
            Class componentType = cls.getComponentType();
            // A too-short array is replaced by a new one of the same component type, sized exactly
            // to the list.
            Object[] array = (Object[]) Array.newInstance(componentType, size);
            a = (T[]) array;
        } else if (a.length > size) {
            // With a longer array only the slot after the last element is set to null. For length
            // 5 and size 3, a[3] is nulled and a[4] keeps its caller-supplied value.
            a[size] = null;
        }
        int i = 0;
        Iterator<MarkupInfo> iter = this.iterator();
        while (iter.hasNext()) {
            a[i] = (T) iter.next();
            i++;
        }
        return a;
    }

    public int size() {
        // The native side signals failure with -1, which is routed to
        // throwLastRuntimeException(false) rather than treated as a size.
        int result = sizeNative(this.getHandle());

        if (result == -1) {
            throwLastRuntimeException(false);
        }

        return result;
    }

    private native int sizeNative(long nativeHandle);

    /**
     * Call to this will throw UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException every time.
     */
    public void clear() {
        throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
    }

    public int indexOf(Object o) {
        if (o == null)
            throw new NullPointerException("'obj'");

        // The loop test calls size() again on each step, so every step makes one native call for
        // the size and one for get.
        for (int i = 0; i < this.size(); i++) {
            if (o.equals(this.get(i))) {
                return i;
            }
        }
        return -1;
    }

    public int lastIndexOf(Object o) {
        if (o == null)
            throw new NullPointerException("'obj'");

        // The scan runs from the end, so the first match found is the highest index.
        for (int i = this.size() - 1; i >= 0; i--) {
            if (o.equals(this.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Call to this will throw UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException every time.
     */
    public boolean add(MarkupInfo e) {
        throw new UnsupportedOperationException("Method 'add' is not supported by this class.");
    }

    /**
     * Inserts the given element at the given index.
     *
     * @param index   index at which the given element will be inserted.
     * @param element element that will be inserted in the list.
     * @throws NullPointerException if given element is null.
     */
    public void add(int index, MarkupInfo element) {
        if (element == null)
            throw new NullPointerException("'element'");

        // The native insert receives both the raw handle and the element object. A false result is
        // passed to throwLastRuntimeException(false).
        long handle = getHandle(element);
        boolean result = insertNative(this.getHandle(), index, handle, element);

        if (!result) {
            throwLastRuntimeException(false);
        }
    }

    private native boolean insertNative(long nativeHandle, int index, long element_handle,
                                        MarkupInfo element);

    public MarkupInfo get(int index) {
        // Each call wraps a fresh native handle obtained from the list
        return createObject(getNative(this.getHandle(), index));
    }

    private native long getNative(long nativeHandle, int index);

    protected MarkupInfo createObject(long nativeHandle) {

        // A zero handle from getNative marks a failed read and is passed to
        // throwLastRuntimeException(false) before any wrapper is built.
        if (nativeHandle == 0) {
            throwLastRuntimeException(false);
        }

        return MarkupInfo.createDynamicObject(nativeHandle);
    }

    /**
     * Call to this will throw UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException every time.
     */
    public MarkupInfo remove(int index) {
        throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
    }

    /**
     * Call to this will throw UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException every time.
     */
    public MarkupInfo set(int index, MarkupInfo element) {
        throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
    }
}
