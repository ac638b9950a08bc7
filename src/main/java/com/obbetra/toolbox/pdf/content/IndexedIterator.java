package com.obbetra.toolbox.pdf.content;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A ListIterator over any List that works through index calls on the list itself, so every add,
 * remove and set made through it changes that list directly.
 */
class IndexedIterator<E> implements ListIterator<E> {

	/**
	 * index is the cursor between elements. lastIndex is the position last returned by next or
	 * previous, or -1 after add or remove, so remove and set throw until the next move.
	 */
	List<E> list;
	int index;
	int lastIndex;
	
	IndexedIterator(List<E> list, int index) {
		this.list  = list;
		this.index = index;
		this.lastIndex = -1;
	}
	
	@Override
	public void add(E element) {
		list.add(index++, element);
		lastIndex = -1;
	}
	
	@Override
	public boolean hasNext() {
		return index < list.size();
	}
	
	@Override
	public boolean hasPrevious() {
		return index > 0;
	}
	
	@Override
	public E next() {
		if (!hasNext())
			throw new NoSuchElementException();
		lastIndex = index++;
		return list.get(lastIndex);
	}
	
	@Override
	public int nextIndex() {
		return index;
	}
	
	@Override
	public E previous() {
		if (!hasPrevious())
			throw new NoSuchElementException();
		lastIndex = --index;
		return list.get(lastIndex);
	}
	
	@Override
	public int previousIndex() {
		return index - 1;
	}
	
	@Override
	public void remove() {
		// After remove, index takes the removed position. For [a,b,c], calling next twice returns
		// b with lastIndex 1. remove then leaves [a,c] with index 1, and next returns c.
		if (lastIndex < 0)
			throw new IllegalStateException();
		list.remove(lastIndex);
		index = lastIndex;
		lastIndex = -1;
	}
	
	@Override
	public void set(E element) {
		// set also checks lastIndex against the current size, so it throws if the list shrank
		// since the last move.
		if (lastIndex < 0 || lastIndex >= list.size())
			throw new IllegalStateException();
		list.set(lastIndex, element);
	}

}
