/*
 * Wraps a native page list as a java.util.List of Page, sending every size, read and insert
 * through native methods keyed by the handle held by NativeObject. Native calls signal failure
 * with a sentinel (a zero handle, false, or a size of -1), and the error is then raised from the
 * last recorded native error. The static copy method duplicates pages into another document and
 * maps error codes to checked exceptions. Search and array methods are built on size(), get(int)
 * or an iterator, so each step is a separate native call, while clear, remove(int) and set throw
 * UnsupportedOperationException.
 */
package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.internal.NativeObject;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Represents a list of pages in a document.
 */
public class PageList extends NativeObject implements List<Page>
{
    /**
     * @param handle the handle of the native object
     */
    protected PageList(long handle)
    {
        super(handle);
    }

    /**
     * Creates an object instance from the specified handle.
     * 
     * @param handle the handle of the native object
     * @return the object instance
     */
    public static PageList createDynamicObject(long handle)
    {
        return new PageList(handle);
    }

    /**
     * Each argument is passed both as its native handle and as the Java object itself.
     */
    private static native long copyNative(long targetDocumentHandle, Document targetDocument, long pageListHandle, PageList pageList, long optionsHandle,
        PageCopyOptions options);

    /**
     * Copies pages given by a {@link PageList} and inserts all copied pages within the specified target document.
     *
     * @param targetDocument the target document
     * @param pageList the page list to copy
     * @param options the copy options to use
     * @return the copied page list
     * @throws IOException an I/O error occurred.
     * @throws CorruptException the page list belongs to a corrupt document.
     * @throws ConformanceException the page list belongs to a document with conformance issues.
     */
    public static PageList copy(Document targetDocument, PageList pageList, PageCopyOptions options) throws IOException, CorruptException,
        ConformanceException
    {
        // Null arguments raise IllegalArgumentException with a NullPointerException as cause;
        // options is not checked here and goes to the native call as given.
        if (targetDocument == null)
            throw new IllegalArgumentException("Argument 'targetDocument' must not be null.", new NullPointerException("'targetDocument'"));
        if (pageList == null)
            throw new IllegalArgumentException("Argument 'pageList' must not be null.", new NullPointerException("'pageList'"));

        long handle = copyNative(getHandle(targetDocument), targetDocument, getHandle(pageList), pageList, getHandle(options), options);
        // A zero handle is the only failure signal from copyNative; the reason is read afterwards
        // from the last error code.
        if (handle == 0)
        {
            // Codes 3, 4, 16 and 18 each map to their own exception type carrying the native
            // message, and code 0 still yields a RuntimeException because no handle came back.
            switch (getLastErrorCode())
            {
                case 0:
                    throw new RuntimeException("An unexpected error occurred");
                case 3:
                    throw new IllegalArgumentException(getLastErrorMessage());
                case 4:
                    throw new IOException(getLastErrorMessage());
                case 16:
                    throw new CorruptException(getLastErrorMessage());
                case 18:
                    throw new ConformanceException(getLastErrorMessage());
                default:
                    throwLastRuntimeException();
            }
        }

        return createDynamicObject(handle);
    }

    @Override
    public boolean addAll(Collection<? extends Page> elements)
    {
        if (elements == null)
            throw new NullPointerException("'elements'");

        if (elements.isEmpty())
            return false;

        // When the source is itself a PageList, all its pages go over in one native range call
        // instead of one call per page.
        if (elements instanceof PageList)
        {
            if (!addRangeNative(getHandle(), getHandle((PageList) elements)))
            {
                throwLastRuntimeException(false);
            }
        }
        else
        {
            // Any other collection is added page by page through add(Page), so a null element
            // throws midway and the pages added before it stay in the list.
            for (Page element : elements)
            {
                add(element);
            }
        }

        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends Page> elements)
    {
        if (elements == null)
            throw new NullPointerException("'elements'");

        if (elements.isEmpty())
            return false;

        // The insert position moves forward after each page, so the collection's order is kept:
        // inserting pages a and b at index 2 puts a at 2 and b at 3.
        int offset = index;
        for (Page element : elements)
        {
            add(offset++, element);
        }

        return true;
    }

    @SuppressWarnings("unlikely-arg-type")
    @Override
    public boolean contains(Object object)
    {
        // Unlike the optional List behaviour, a null argument is rejected rather than reported as
        // absent.
        if (object == null)
            throw new NullPointerException("'object'");

        // The scan calls equals on each element in list order and stops at the first match.
        for (Page page : this)
        {
            if (page.equals(object))
                return true;
        }

        return false;
    }

    @Override
    public boolean containsAll(Collection<?> objects)
    {
        // Stops at the first element that is not found; an empty collection yields true, and a
        // null element makes contains throw.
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
    public Iterator<Page> iterator()
    {
        return listIterator();
    }

    @Override
    public ListIterator<Page> listIterator()
    {
        return listIterator(0);
    }

    @Override
    public ListIterator<Page> listIterator(int index)
    {
        // Every iterator, including the one from iterator(), is an IndexedIterator over this list
        // starting at the given index.
        return new IndexedIterator<Page>(this, index);
    }

    @Override
    public boolean remove(Object object)
    {
        if (object == null)
            throw new NullPointerException("'object'");

        // Only the first equal page is looked up, via indexOf, before delegating to remove(int).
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
            // remove(obj) is evaluated before retval, so every element of objects is attempted
            // even after an earlier one returned true.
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

        // retval turns true as soon as any page is found that objects does not contain.
        for (Iterator<Page> i = iterator(); i.hasNext();)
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
    public PageList subList(int fromIndex, int toIndex)
    {
        // The range comes from the native side as a new PageList handle, and a zero handle marks
        // failure such as indices outside the list.
        long handle = getRangeNative(getHandle(), fromIndex, toIndex);
        if (handle == 0)
        {
            throwLastRuntimeException(false);
        }

        return createDynamicObject(handle);
    }

    @Override
    public Object[] toArray()
    {
        Object[] retval = new Object[size()];
        // size() is called again on every pass, so each iteration makes two native calls: one for
        // the size and one for the element.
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

        // A too-short array is replaced by a new one of the same component type; a longer one gets
        // a null right after the last page, so with 3 pages and length 5, a[3] is set to null.
        if (a.length < size)
            a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
        else if (a.length > size)
            a[size] = null;

        int index = 0;
        for (Iterator<Page> i = iterator(); i.hasNext();)
        {
            // The unchecked cast is not verified here; storing a Page into an array whose
            // component type cannot hold it throws ArrayStoreException.
            a[index++] = (T) i.next();
        }

        return a;
    }

    @Override
    public int size()
    {
        int size = sizeNative(getHandle());
        // A size of -1 is the native failure signal; any other value is returned unchanged.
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

        // Matching uses equals of the argument against the wrapper returned by get(i), and the
        // first index found wins.
        for (int i = 0; i < size(); i++)
        {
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

        // The scan runs from the end, so the highest matching index is returned; an empty list
        // skips the loop and yields -1.
        for (int i = size() - 1; i >= 0; i--)
        {
            if (obj.equals(get(i)))
                return i;
        }

        return -1;
    }

    @Override
    public boolean add(Page e)
    {
        if (e == null)
            throw new NullPointerException("'element'");

        // Appending passes both the page handle and the Page object; false from the native side
        // means the page was not added.
        if (!addNative(getHandle(), getHandle(e), e))
        {
            throwLastRuntimeException(false);
        }

        return true;
    }

    @Override
    public void add(int index, Page element)
    {
        if (element == null)
            throw new NullPointerException("'element'");

        // The index goes to the native side without a Java range check, so out-of-range positions
        // are reported only through the native failure result.
        if (!insertNative(getHandle(), index, getHandle(element), element))
        {
            throwLastRuntimeException(false);
        }
    }

    @Override
    public Page get(int index)
    {
        // There is no Java bounds check; a zero handle from getNative is reported by createObject.
        return createObject(getNative(getHandle(), index));
    }

    @Override
    public Page remove(int index)
    {
        throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
    }

    @Override
    public Page set(int index, Page element)
    {
        throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
    }

    /**
     * Creates an object instance from a native handle. Subclasses may override this method to create an instance of a specific type.
     *
     * @param handle the handle of the native object
     * @return the created Page
     */
    protected Page createObject(long handle)
    {
        // A zero handle means the native lookup failed, and the last native error is raised before
        // any wrapper is built.
        if (handle == 0)
        {
            throwLastRuntimeException(false);
        }

        return Page.createDynamicObject(handle);
    }

    private native int sizeNative(long handle);

    private native boolean addRangeNative(long handle, long collectionHandle);

    private native long getRangeNative(long handle, int fromIndex, int toIndex);

    private native boolean addNative(long handle, long objectHandle, Page object);

    private native boolean insertNative(long handle, int index, long objectHandle, Page object);

    private native long getNative(long handle, int index);
}
