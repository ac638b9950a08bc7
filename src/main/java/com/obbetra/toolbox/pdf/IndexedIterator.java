package com.obbetra.toolbox.pdf;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Walks a List by index, calling size and get on each step and sending add, remove and set back to
 * the list.
 */
class IndexedIterator<E> implements ListIterator<E> {
    
	/**
	 * idx is the cursor between elements; lastRet is the index last returned by next or previous,
	 * or -1 when nothing may be changed.
	 */
	IndexedIterator(List<E> parentList, int from) {
        list = parentList;
        idx = from;
        lastRet = -1;
    }


	@Override
    public void add(E object) {
        // Inserts before the cursor and steps past it; clearing lastRet blocks remove and set
        // until next or previous runs.
        list.add(idx++, object);
        lastRet = -1;
    }

	@Override
    public boolean hasNext() {
        return idx < list.size();
    }

	@Override
    public boolean hasPrevious() {
        return idx > 0;
    }

	@Override
    public E next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        
        lastRet = idx++;
        return list.get(lastRet);
    }

	@Override
    public int nextIndex() {
        return idx;
    }

	@Override
    public E previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        
        lastRet = --idx;
        return list.get(lastRet);
    }

	@Override
    public int previousIndex() {
        return idx - 1;
    }

	@Override
    public void remove() {
        if (lastRet < 0) {
            throw new IllegalStateException();
        }
        
        list.remove(lastRet);
        // The cursor moves back to the removed slot so the shifted-in element is not skipped:
        // after next returns index 2, idx 3 becomes 2.
        idx = lastRet;
        lastRet = -1;
    }

	@Override
    public void set(E object) {
        if (lastRet < 0 || lastRet >= list.size()) {
            throw new IllegalStateException();
        }
       
        list.set(lastRet, object);
    }
	
	List<E> list;
	
    int idx;
    
    int lastRet;
}
