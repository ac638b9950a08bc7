/*
 * Exposes a native widget list as a java.util.List<Widget>. Only size, get, add and insert reach
 * native code; other queries such as contains, indexOf and toArray are built in Java from those by
 * walking indices or the IndexedIterator used for iteration. Native failures show up as -1, false
 * or a 0 handle and are turned into exceptions by throwLastRuntimeException(false). Most methods
 * reject null arguments with NullPointerException, and clear, set and remove by index throw
 * UnsupportedOperationException.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.internal.NativeObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class represents a list of Widget objects.
 */
public class WidgetList extends NativeObject implements List<Widget> {

	protected WidgetList( long handle ) {
		super( handle );
	}
	
	public static WidgetList createDynamicObject( long handle ) {
		return new WidgetList( handle );
	}

	@Override
	public boolean addAll( Collection<? extends Widget> elements ) {
		if( elements == null ) {
			throw new NullPointerException( "'elements'" );
		}
		
		// An empty collection returns false without touching the list; otherwise true is returned,
		// since each add either succeeds or throws.
		if( elements.isEmpty() ) {
			return false;
		}
		
		for( Widget elem : elements ) {
			add( elem );
		}
		
		return true;
	}

	@Override
	public boolean addAll( int index, Collection<? extends Widget> elements ) {
		if( elements == null ) {
			throw new NullPointerException( "'elements'" );
		}
		
		if( elements.isEmpty() ) {
			return false;
		}
		
		for( Widget elem : elements ) {
			// The index advances per element so inserted widgets keep their source order:
			// inserting [a, b] at 1 puts a at 1 and b at 2.
			add( index++, elem );
		}
		
		return true;
	}
	
	@Override
	public boolean contains( Object object ) {
		if( object == null ) {
			throw new NullPointerException( "'object'" );
		}
		
		for( Widget elem : this ) {
			if( elem.equals( object ) ) {
				return true;
			}
		}
		
		return false;
	}

	@Override
	public boolean containsAll( Collection<?> objects ) {
		for( Object o : objects ) {
			if( !contains( o ) ) {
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
	public Iterator<Widget> iterator() {
		return listIterator();
	}
	
	@Override
	public ListIterator<Widget> listIterator() {
		return listIterator( 0 );
	}

	@Override
	public ListIterator<Widget> listIterator( int i ) {
		return new IndexedIterator<Widget>( this, i );
	}

	@Override
	public boolean remove( Object object ) {
		if( object == null ) {
			throw new NullPointerException( "'object'" );
		}
		
		int i = indexOf( object );
		if( i < 0 ) {
			return false;
		} else {
			remove( i );
			return true;
		}
	}

	@Override
	public boolean removeAll( Collection<?> objects ) {
		if( objects == null ) {
			throw new NullPointerException( "'objects'" );
		}
		
		boolean modified = false;
		
		for( Object o : objects ) {
			// remove(o) is evaluated first so every object is tried even after modified has become
			// true.
			modified = remove( o ) || modified;
		}
		
		return modified;
	}

	@Override
	public boolean retainAll( Collection<?> objects ) {
		if( objects == null ) {
			throw new NullPointerException( "'objects'" );
		}
		
		boolean modified = false;
		
		Iterator<Widget> it = iterator();
		
		while( it.hasNext() ) {
			Widget elem = it.next();
			if( !objects.contains( elem ) ) {
				it.remove();
				modified = true;
			}
		}
		
		return modified;
	}

	@Override
	public List<Widget> subList( int start, int end ) {
		// The view covers end - start elements from start: subList(2, 5) yields indices 2, 3 and
		// 4. Bounds are not checked here; get on the view checks only against its own size.
		return new SubList<Widget>( this, start, end - start );
	}

	@Override
	public Object[] toArray() {
		Object[] resultValue = new Object[size()];
		// size() is re-read on every pass, each time calling into native code.
		for( int i = 0; i < size(); i++ ) {
			resultValue[i] = get( i );
		}
		return resultValue;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> T[] toArray( T[] outArray ) {
		T[] result = outArray;
		int size = size();
		// A too-short array is replaced by a new one of the same component type and exact size; a
		// longer one gets null after the last element, e.g. length 5 with 3 widgets sets result[3]
		// to null.
		if( outArray.length < size ) {
			result = (T[]) Array.newInstance( outArray.getClass().getComponentType(), size );
		} else if( outArray.length > size ) {
			result[size] = null;
		}
		int i = 0;
		for( Widget elem : this ) {
			// The unchecked cast means a component type that cannot hold Widget fails with
			// ArrayStoreException on this store.
			result[i] = (T)elem;
			i++;
		}
		return result;
	}

	@Override
	public int size() {
		int resultValue = sizeNative( getHandle() );
		// -1 is the native failure marker and is turned into an exception.
		if( resultValue == -1 ) {
			throwLastRuntimeException( false );
		}
		return resultValue;
	}
	

	/**
	 * Clear is not supported
	 */	 
	@Override
	public void clear() {
		throw new UnsupportedOperationException( "Method 'clear' is not supported by this class." );
	}
	
	@Override
	public int indexOf( Object obj ) {
		if( obj == null ) {
			throw new NullPointerException( "'obj'" );
		}
		
		// Returns the first index whose widget obj.equals accepts, or -1 when none does.
		for( int i = 0; i < size(); i++ ) {
			if( obj.equals( get( i ) ) ) {
				return i;
			}
		}
		
		return -1;
	}
	
	@Override
	public int lastIndexOf( Object obj ) {
		if( obj == null ) {
			throw new NullPointerException( "'obj'" );
		}
		
		// Scans from the end so the highest matching index is found first.
		for( int i = size() - 1; i >= 0; i-- ) {
			if( obj.equals( get( i ) ) ) {
				return i;
			}
		}
		
		return -1;
	}

	/**
	 * Adds a new Widget to the list.
	 *
	 * @param element - The new Widget, which should be added to the list.
	 * @return Always true; a failure raises an exception.
	 */	 
	@Override
	public boolean add( Widget element ) {
		if( element == null ) {
			throw new NullPointerException( "'element'" );
		}
		boolean resultValue = addNative( getHandle(), getHandle( element ), element );
		if( !resultValue ) {
			throwLastRuntimeException( false );
		}
		return true;
	}
	
	@Override
	public void add( int index, Widget element ) {
		if( element == null ) {
			throw new NullPointerException( "'element'" );
		}
		boolean resultValue = insertNative( getHandle(), index, getHandle( element ), element );
		if( !resultValue ) {
			throwLastRuntimeException( false );
		}
	}
	
	/**
	 * Returns a Widget derived class object according to the index position in the list.
	 *
	 * @param index - The index position of the requested Widget in the list.
	 * @return Returns a Widget derived class object.
	 */	 
	@Override
	public Widget get( int index ) {
		// The index is not checked in Java; a 0 handle from native code makes createObject throw.
		long resultValue = getNative( getHandle(), index );
		return createObject( resultValue );
	}
	
	@Override
	public Widget remove( int index ) {
		throw new UnsupportedOperationException( "Method 'remove' is not supported by this class." );
	}
	
	@Override
	public Widget set( int index, Widget element ) {
		throw new UnsupportedOperationException( "Method 'set' is not supported by this class." );
	}
	
	protected Widget createObject( long nativeObject ) {
		if( nativeObject == 0 ) {
			throwLastRuntimeException( false );
		}
		return Widget.createDynamicObject( nativeObject );
	}
	
	private native int sizeNative( long instance );
	private native boolean addNative( long instance,  long element, Widget __element );
	private native boolean insertNative( long instance,  int index, long element, Widget __element );
	private native long getNative( long instance,  int index );
}
