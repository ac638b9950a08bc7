/*
 * Wraps a native annotation list as a java.util.List of Annotation, sending size, read, append and
 * insert through native methods keyed by the handle held by NativeObject. Each element is built by
 * createObject, which passes the handle to Annotation.createDynamicObject. Search, bulk and array
 * methods loop over size(), get(int) or an IndexedIterator, so each step is a separate native
 * call. Sub-lists are Java-side SubList views rather than native ranges, and clear, remove(int)
 * and set throw UnsupportedOperationException.
 */
package com.obbetra.toolbox.pdf.annotations;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a list of annotations inside a PDF page.
 */
public class AnnotationList extends NativeObject implements List<Annotation>
{
    /**
     * @param handle the handle of the native object
     */
    protected AnnotationList(long handle)
    {
        super(handle);
    }

    /**
     * Creates an object instance from the specified handle.
     * 
     * @param handle the handle of the native object
     * @return the object instance
     */
    public static AnnotationList createDynamicObject(long handle)
    {
        return new AnnotationList(handle);
    }

    @Override
    public boolean addAll(Collection<? extends Annotation> elements)
    {
        if (elements == null)
            throw new NullPointerException("'elements'");

        // An empty collection returns false before any native call.
        if (elements.isEmpty())
            return false;

        // There is no bulk native path, so every annotation goes through add(Annotation) one at a
        // time, and a null element throws after the earlier ones are already appended.
        for (Annotation element : elements)
        {
            add(element);
        }

        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends Annotation> elements)
    {
        if (elements == null)
            throw new NullPointerException("'elements'");

        if (elements.isEmpty())
            return false;

        // The position advances after each insert, so inserting a and b at index 1 leaves a at 1
        // and b at 2.
        int offset = index;
        for (Annotation element : elements)
        {
            add(offset++, element);
        }

        return true;
    }

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public boolean contains(Object object)
    {
        // A null argument throws instead of returning false.
        if (object == null)
            throw new NullPointerException("'object'");

        for (Annotation annotation : this)
        {
            if (annotation.equals(object))
                return true;
        }

        return false;
    }

    @Override
    public boolean containsAll(Collection<?> objects)
    {
        // The first element that is not contained ends the check; an empty collection gives true.
        for (Object obj : objects)
        {
            if (!contains(obj))
                return false;
        }

        return true;
    }

    @Override
    public boolean isEmpty()
    {
        return size() == 0;
    }

    @Override
    public Iterator<Annotation> iterator()
    {
        return listIterator();
    }

    @Override
    public ListIterator<Annotation> listIterator()
    {
        return listIterator(0);
    }

    @Override
    public ListIterator<Annotation> listIterator(int index)
    {
        // Both iterator() and listIterator() end here with an IndexedIterator over this list.
        return new IndexedIterator<Annotation>(this, index);
    }

    @Override
    public boolean remove(Object object)
    {
        if (object == null)
            throw new NullPointerException("'object'");

        int index = indexOf(object);
        if (index < 0)
            return false;

        remove(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> objects)
    {
        if (objects == null)
            throw new NullPointerException("'objects'");

        boolean retval = false;

        for (Object obj : objects)
        {
            // remove(obj) comes first in the expression so it runs for every element, even once
            // retval is already true.
            retval = remove(obj) || retval;
        }

        return retval;
    }

    @Override
    public boolean retainAll(Collection<?> objects)
    {
        if (objects == null)
            throw new NullPointerException("'objects'");

        boolean retval = false;

        for (Iterator<Annotation> i = iterator(); i.hasNext();)
        {
            if (!objects.contains(i.next()))
            {
                i.remove();
                retval = true;
            }
        }

        return retval;
    }

    @Override
    public List<Annotation> subList(int fromIndex, int toIndex)
    {
        // The view's size is toIndex minus fromIndex with no range check here: subList(1, 4) gives
        // startIndex 1 and size 3, and reads go through this list's get.
        return new SubList<Annotation>(this, fromIndex, toIndex - fromIndex);
    }

    @Override
    public Object[] toArray()
    {
        Object[] retval = new Object[size()];
        // The loop re-reads size() on every pass, costing one native call per check plus one per
        // element.
        for (int i = 0; i < size(); i++)
        {
            retval[i] = get(i);
        }
        return retval;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T[] toArray(T[] a)
    {
        int size = size();

        // A too-short array is replaced by a new one of the same component type; a longer one is
        // null-terminated, so with 2 annotations and length 4, a[2] becomes null.
        if (a.length < size)
            a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
        else if (a.length > size)
            a[size] = null;

        int index = 0;
        for (Iterator<Annotation> i = iterator(); i.hasNext();)
        {
            a[index++] = (T) i.next();
        }

        return a;
    }

    @Override
    public int size()
    {
        int size = sizeNative(getHandle());
        // -1 from the native side marks failure; other values are the element count.
        if (size == -1)
        {
            throwLastRuntimeException(false);
        }

        return size;
    }

    @Override
    public void clear()
    {
        throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
    }

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public int indexOf(Object obj)
    {
        if (obj == null)
            throw new NullPointerException("'obj'");

        for (int i = 0; i < size(); i++)
        {
            // Equality is tested with the argument's equals against each wrapper from get(i), and
            // the lowest matching index is returned.
            if (obj.equals(get(i)))
                return i;
        }

        return -1;
    }

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public int lastIndexOf(Object obj)
    {
        if (obj == null)
            throw new NullPointerException("'obj'");

        // Scanning backwards returns the highest matching index; an empty list returns -1 at once.
        for (int i = size() - 1; i >= 0; i--)
        {
            if (obj.equals(get(i)))
                return i;
        }

        return -1;
    }

    @Override
    public boolean add(Annotation e)
    {
        if (e == null)
            throw new NullPointerException("'element'");

        // A false result means the native append failed, and the last native error is raised.
        if (!addNative(getHandle(), getHandle(e), e))
        {
            throwLastRuntimeException(false);
        }

        return true;
    }

    @Override
    public void add(int index, Annotation element)
    {
        if (element == null)
            throw new NullPointerException("'element'");

        // The index is not range-checked in Java; an invalid position shows up only as a false
        // native result.
        if (!insertNative(getHandle(), index, getHandle(element), element))
        {
            throwLastRuntimeException(false);
        }
    }

    @Override
    public Annotation get(int index)
    {
        // Bounds are left to the native side; a failed lookup returns a zero handle that
        // createObject reports.
        return createObject(getNative(getHandle(), index));
    }

    @Override
    public Annotation remove(int index)
    {
        throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
    }

    @Override
    public Annotation set(int index, Annotation element)
    {
        throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
    }

    /**
     * Creates an object instance from a native handle. Subclasses may override this method to create an instance of a specific type.
     *
     * @param handle the handle of the native object
     * @return the created Annotation
     */
    protected Annotation createObject(long handle)
    {
        // A zero handle means getNative failed, so the last native error is raised before any
        // wrapper is built.
        if (handle == 0)
        {
            throwLastRuntimeException(false);
        }

        return Annotation.createDynamicObject(handle);
    }

    private native int sizeNative(long handle);

    private native boolean addNative(long handle, long objectHandle, Annotation object);

    private native boolean insertNative(long handle, int index, long objectHandle, Annotation object);

    private native long getNative(long handle, int index);
}
