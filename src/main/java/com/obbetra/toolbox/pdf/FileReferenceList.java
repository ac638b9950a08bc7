/*
 * Exposes a list of file references held in native code as a java.util.List. The object keeps only
 * a handle, and size, append, insert and get each go straight to a native call, so every read
 * reflects the native list at that moment. The other List methods are built in Java on those four,
 * directly or through IndexedIterator, which walks the list by index. Removal, replacement and
 * clearing throw UnsupportedOperationException, so any method that reaches remove(int) or set ends
 * the same way.
 */
package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * List class for elements of the type FileReference.
 */
public class FileReferenceList extends NativeObject implements List<FileReference> {

	/**
	 * Constructor is protected for internal use only.
	 */
	protected FileReferenceList(long handle) {
		super(handle);
	}

	/**
	 * For internal use only, users should not call this function directly
	 */
	public static FileReferenceList createDynamicObject(long handle) {
		return new FileReferenceList(handle);
	}	
	
    @Override
    public boolean addAll(Collection<? extends FileReference> elements) {
        if (elements == null) {
			throw new NullPointerException("'elements'");
        }
        if (elements.isEmpty()) {
            return false;        	
        }
        
        for (FileReference obj : elements) {
        	add(obj);
        }
        
        return true;
    }
	
    @Override
    public boolean addAll(int index, Collection<? extends FileReference> elements) {
        if (elements == null) {
			throw new NullPointerException("'elements'");
        }
        if (elements.isEmpty()) {
            return false;        	
        }
                
        for (FileReference obj : elements) {
        	// The index advances after each insert so the elements keep their order: inserting [a,
        	// b] at 2 puts a at 2 and b at 3.
        	add(index++, obj);
        }
        
        return true;
    }
	
    @Override
    public boolean contains(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		
    	for (FileReference obj : this) {
    		if (obj.equals(object)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    @Override
    public boolean containsAll(Collection<?> objects) {   	
        // Delegates to contains for each entry, so a null entry throws NullPointerException
        // instead of returning false.
        for (Object object : objects) {
            if (!contains(object)) {
                return false;
            }
        }
        
        return true;
    }

	@Override
	public boolean isEmpty() {
        return (size() == 0);
	}
    
    @Override
    public Iterator<FileReference> iterator() {
        return listIterator();
    }
    
    @Override
    public ListIterator<FileReference> listIterator() {
        return listIterator(0);
    }
    
    @Override
    public ListIterator<FileReference> listIterator(int index) {
        // The iterator asks this list for size and elements on every step, not a snapshot.
        return new IndexedIterator<>(this, index);
    }
	
	@Override
	public boolean remove(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		
		// A match is handed to remove(int), which throws UnsupportedOperationException in this
		// class; false is returned only when nothing matches.
		int index = indexOf(object);
		if (index < 0) {
			return false;
		}
		
		remove(index);
		return true;
	}
    
    @Override
    public boolean removeAll(Collection<?> objects) {
        if (objects == null) {
			throw new NullPointerException("'objects'");
        }
        
        boolean result = false;
        
        for (Object object : objects) {
            // remove is written before result so it runs for every object; the other order would
            // short-circuit and skip later removals once result was true.
            result = remove(object) || result;
        }
        
        return result;
    }
	
    @Override
    public boolean retainAll(Collection<?> objects) {
        if (objects == null) {
			throw new NullPointerException("'objects'");
        }
        
        boolean result = false;
        Iterator<FileReference> iter = iterator();
        
        while (iter.hasNext()) {
            // Any element missing from the collection goes to iter.remove(), which calls
            // remove(int). So this returns false only when every element is kept.
            if (!objects.contains(iter.next())) {
                iter.remove();
                result=true;
            }
        }
        
        return result;
    }
	
    @Override
    public List<FileReference> subList(int fromIndex, int toIndex) {
        // SubList receives a start and a length, not an end: fromIndex 2 and toIndex 5 give length
        // 3.
        return new SubList<FileReference>(this, fromIndex, toIndex - fromIndex);
    }
	
    @Override
    public Object[] toArray() {
    	Object[] result = new Object[size()];
    	for (int i = 0; i < size(); i++)
    		result[i] = get(i);
    	return result;
    }
    
    @Override
    public <T> T[] toArray(T[] a) {
		int size = size();
		// If the array is too small, a new one with the same component type and exactly size slots
		// is made. If it is larger, the slot after the last element is nulled, e.g. size 2 in a
		// length-5 array sets a[2].
		if (a.length < size) {
			a = (T[]) Array.newInstance(a.getClass().getComponentType(), size);
		} else if (a.length > size) {
			a[size] = null;
		}

		int index = 0;
		for (FileReference element : this) {
			a[index++] = (T) element;
		}

		return a;
    }
	
	@Override
	public int size() {
		int size = sizeNative(getHandle());
		// The native side reports failure as -1, which no real size can be.
		if (size == -1) {
			throwLastRuntimeException(false);
		}
		return size;
	}

    
	@Override
	public void clear() {
		throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
	}
    
    @Override
    public int indexOf(Object object) {
        if (object == null) {
			throw new NullPointerException("'obj'");
        }

        // size() and get(i) are both native calls, re-issued on every pass.
        for (int i = 0; i < this.size(); i++) {
        	if (object.equals(get(i))) {
        		return i;
        	}
        }

        return -1;
    }
    
    @Override
    public int lastIndexOf(Object object) {
        if (object == null) {
			throw new NullPointerException("'obj'");
        }

        // Scans from the last index down, so the highest matching position wins.
        for (int i = this.size() - 1; i >= 0; i--) {
        	if (object.equals(get(i))) {
        		return i;
        	}
        }

        return -1;
    }
	
	/**
	 * Appends a new element to this list.
	 * 
	 * @param element
	 *           The element to be appended.
	 * @throws NullPointerException
	 *           If the element is null.
	 */
	public boolean add(FileReference element) {
		if (element == null) {
			throw new NullPointerException("'element'");
		}
		
		// Both the element's handle and the element object go to the native append.
		if (!addNative(getHandle(), getHandle(element), element)) {
			throwLastRuntimeException(false);
		}
		
		return true;
	}

	/**
	 * Inserts a new element into this list at the specified index.
	 * 
	 * @param index
	 *           The index to insert the new element.
	 * @param element
	 *           The new element.
	 * @throws NullPointerException
	 *           If the element is null.
	 */
	public void add(int index, FileReference element) {
		if (element == null) {
			throw new NullPointerException("'element'");
		}
		
		// The index is not checked in Java; a position the native side rejects surfaces through
		// throwLastRuntimeException.
		if (!insertNative(getHandle(), index, getHandle(element), element)) {
			throwLastRuntimeException(false);
		}
	}
	
	/**
	 * Returns the element at the specified position.
	 * 
	 * @param index
	 *           The index of the item to be returned.
	 * @return The list element at the given position.
	 */
	public FileReference get(int index) {
		long handle = getNative(getHandle(), index);
		// Each call wraps the handle in a new FileReference, so two gets of one position return
		// distinct Java objects.
		return createObject(handle);
	}
	
	/**
	 * Not supported
	 */	
	public FileReference remove(int index) {
		throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
	}
	
	/**
	 * Not supported
	 */	
	public FileReference set(int index, FileReference element) {
		throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
	}
	
	protected FileReference createObject(long handle) {
		// A zero handle means the native lookup failed; the error is raised instead of wrapping
		// zero.
		if (handle == 0) {
			throwLastRuntimeException(false);
		}
		
		return FileReference.createDynamicObject(handle);
	}

	// native function declarations

	// get the list size
	private native int sizeNative(long handle);
	
	// append a new item
	private native boolean addNative(long handle, long elementHandle, FileReference element);

	// insert a new item
	private native boolean insertNative(long handle, int index, long elementHandle, FileReference element);

	// get an element at the given position
	private native long getNative(long handle, int index);
}
