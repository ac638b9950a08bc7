/*
 * Presents a native list of Link objects as a java.util.List, addressed through the handle held by
 * NativeObject. Only size, get and the two add methods call native code. Every other query, such
 * as contains, indexOf, toArray and iteration, is built from size() and get(i), so each element
 * read crosses into native code and wraps a new Link. Native failure arrives as -1 from size,
 * false from add or insert, or a zero handle from get, and each is turned into an exception by
 * throwLastRuntimeException.
 */
package com.obbetra.toolbox.pdf.navigation;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class LinkList
extends NativeObject
implements java.util.List<Link>
{

	@Override
	public boolean addAll(Collection<? extends Link> elements) {
		if (elements == null) {
			throw new NullPointerException("'elements'");
		}
		// An empty collection returns false before any native call, so the result reports whether
		// the list changed.
		if (elements.isEmpty()) {
			return false;
		}
		for (Link element : elements) {
			add(element);
		}
		return true;
	}

	@Override
	public boolean addAll(int index, Collection<? extends Link> elements) {
		if (elements == null) {
			throw new NullPointerException("'elements'");
		}
		if (elements.isEmpty()) {
			return false;
		}
		for (Link element : elements) {
			// index++ keeps the source order. With index 2 and elements A, B, A lands at 2 and B
			// at 3.
			add(index++, element);
		}
		return true;
	}

	@Override
	public boolean contains(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		// Each element is a Link wrapper created by get, so a match relies on Link.equals rather
		// than object identity.
		for (Link element : this) {
			if (element.equals(object)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean containsAll(Collection<?> objects) {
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
	public Iterator<Link> iterator() {
		return listIterator();
	}

	@Override
	public ListIterator<Link> listIterator() {
		return listIterator(0);
	}

	@Override
	public ListIterator<Link> listIterator(int first) {
		return new IndexedIterator<Link>(this, first);
	}

	@Override
	public boolean remove(Object object) {
		if (object == null) {
			throw new NullPointerException("'object'");
		}
		int index = indexOf(object);
		if (index < 0) {
			return false;
		} else {
			remove(index);
			return true;
		}
	}

	@Override
	public boolean removeAll(Collection<?> objects) {
		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		boolean changes = false;
		for (Object object : objects) {
			// remove is evaluated first so it runs for every object even once changes is true.
			// Swapping the operands would short-circuit the remaining removals.
			changes = remove(object) || changes;
		}
		return changes;
	}

	@Override
	public boolean retainAll(Collection<?> objects) {
		if (objects == null) {
			throw new NullPointerException("'objects'");
		}
		boolean changes = false;
		Iterator<Link> iterator = this.iterator();
		while (iterator.hasNext()) {
			if (!objects.contains(iterator.next())) {
				iterator.remove();
				changes = true;
			}
		}
		return changes;
	}

	@Override
	public List<Link> subList(int start, int end) {
		// SubList takes a start and a length, so the exclusive end is converted. For start 2 and
		// end 5 the length is 3.
		return new SubList<Link>(
				this,
				start,
				end - start);
	}

	@Override
	public Object[] toArray() {
		Object[] result = new Object[size()];
		// size() is re-read on every pass, which costs one native size call per element.
		for (int i = 0; i < size(); i++) {
			result[i] = get(i);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray(T[] output) {
		int size = size();
		// A too-short array is replaced by a new one of the same component type. A longer one gets
		// null right after the last element: length 5 with size 3 sets output[3] to null.
		if (output.length < size) {
			Class<?> componentType = output.getClass().getComponentType();
			output = (T[]) Array.newInstance(componentType, size);
		} else if (output.length > size) {
			output[size] = null;
		}
		int i = 0;
		Iterator<Link> iterator = iterator();
		while (iterator.hasNext()) {
			output[i++] = (T) iterator.next();
		}
		return output;
	}

	@Override
	public int size() {
		int result = sizeNative(getHandle());
		// -1 is the native failure signal. Any other value, including 0, is returned as the size.
		if (result == -1) {
			throwLastRuntimeException(/* noneAllowed = */ false);
		}
		return result;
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
		for (int i = 0; i < size(); i++) {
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
		// Scanning from the end makes the first match the highest index.
		for (int i = size() - 1; i >= 0; i--) {
			if (object.equals(get(i))) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean add(Link link) {
		if (link == null) {
			throw new NullPointerException("'element'");
		}
		// A false result means the native add failed, and the stored native error is raised.
		if (!addNative(getHandle(), getHandle(link), link)) {
			throwLastRuntimeException(/* noneAllowed = */ false);
		}
		return true;
	}

	@Override
	public void add(int index, Link link) {
		if (link == null) {
			throw new NullPointerException("'element'");
		}
		if (!insertNative(getHandle(), index, getHandle(link), link)) {
			throwLastRuntimeException(/* noneAllowed = */ false);
		}
	}

	@Override
	public Link get(int index) {
		return createObject(getNative(getHandle(), index));
	}

	@Override
	public Link remove(int index) {
		throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
	}

	@Override
	public Link set(int index, Link element) {
		throw new UnsupportedOperationException("Method 'set' is not supported by this class.");
	}

	protected LinkList(long handle) {
		super(handle);
	}

	public static LinkList createDynamicObject(long handle) {
		return new LinkList(handle);
	}

	protected Link createObject(long handle) {
		// A zero handle from getNative marks a failed native get. The stored error is raised
		// instead of wrapping the zero handle in a Link.
		if (handle == 0) {
			throwLastRuntimeException(/* noneAllowed = */ false);
		}
		return Link.createDynamicObject(handle);
	}

	//
	// native implementation
	//

	private native int sizeNative(long thisHandle);

	private native boolean addNative(long thisHandle, long linkHandle, Link link);

	private native boolean insertNative(long thisHandle, int index, long linkHandle, Link link);

	private native long getNative(long thisHandle, int index);

}
