/*
 * Presents a window of a parent list by shifting each index by startIndex, forwarding reads and
 * edits to the parent and tracking its own length.
 */
package com.obbetra.toolbox.pdf.navigation;

import java.util.AbstractList;
import java.util.List;

/**
 * Represents a subset of a list.
 */

class SubList<E> extends AbstractList<E> {

	private List<E> parent;
	
	private int startIndex;
	
	/**
	 * Counts the elements in the window; only add and remove called on this view change it.
	 */
	private int size;
	
	SubList(List<E> parent, int startIndex, int size) {
		
		this.parent = parent;
		this.startIndex = startIndex;
		this.size = size;

	}
	
	@Override
	public E get(int index) {

		if (index < 0 || index >= size) {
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
	
		// Index may equal size to append at the window's end, e.g. startIndex 2, size 3, index 3
		// inserts at parent position 5.
		if (index < 0 || index > size) {
			throw new IndexOutOfBoundsException();
		}
		
		parent.add(index + startIndex, element);		

		size++;
		
	}
	
	@Override
	public E remove(int index) {

		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException();
		}

		E result = parent.remove(index + startIndex);
		
		size--;
		
		return result;
		
	}

}
