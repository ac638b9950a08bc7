/*
 * Exposes size elements of a parent list, starting at startIndex, as a list of their own, adding
 * startIndex to each index before passing the call to the parent.
 */
package com.obbetra.toolbox.pdf.annotations;

import java.util.AbstractList;
import java.util.List;

/**
 * Helper class for working on ranges of lists.
 * 
 * @param <E> element type
 */
class SubList<E> extends AbstractList<E> {

	private List<E> parent;
	private int startIndex;
	/**
	 * Kept here rather than read from the parent; add and remove change it by one.
	 */
	private int size;
	
	SubList(List<E> parent, int startIndex, int size) {
		this.parent = parent;
		this.startIndex = startIndex;
		this.size=size;
	}
	
	@Override
	public E get(int index) {
		if(index<0 || index>=size)
			throw new IndexOutOfBoundsException();
		return parent.get(index + startIndex);
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public void add(int index, E element) {
		// index may equal size: with startIndex 2 and size 3, add(3, e) inserts at parent index 5.
		if(index<0 || index>size)
			throw new IndexOutOfBoundsException();
		parent.add(index + startIndex, element);
		size+=1;
	}

	@Override
	public E remove(int index) {
		if(index<0 || index>=size)
			throw new IndexOutOfBoundsException();
		E ret = parent.remove(index + startIndex);
		size-=1;
		return ret;
	}
	

}
