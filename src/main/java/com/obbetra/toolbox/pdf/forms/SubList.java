/*
 * A fixed window onto a parent list: indices are shifted by startIndex, and the window keeps its
 * own size count, which add and remove through it update.
 */
package com.obbetra.toolbox.pdf.forms;

import java.util.AbstractList;
import java.util.List;

class SubList<E> extends AbstractList<E> {
	
	private List<E> parent;
	private int startIndex;
	private int size;
	
	SubList(List<E> parent, int startIndex, int size) {
		this.parent = parent;
		this.startIndex = startIndex;
		this.size = size;
	}

	@Override
	public E get(int index) {
		// Index 2 with startIndex 3 reads parent.get(5); only 0 to size-1 are valid.
		if( index < 0 || index >= size ) {
			throw new IndexOutOfBoundsException();
		}
		
		return parent.get(index + startIndex);
	}

	@Override
	public int size() {
		return size;
	}
	
	@Override
	public void add(int index, E element) {
		if( index < 0 || index > size ) {
			throw new IndexOutOfBoundsException();
		}
		parent.add(index + startIndex, element);
		size++;
	}
	
	@Override
	public E remove(int index) {
		if( index < 0 || index >= size ) {
			throw new IndexOutOfBoundsException();
		}
		
		E v = parent.remove( index + startIndex );
		size--;
		return v;
	}
}
