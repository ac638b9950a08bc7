/*
 * Implements ListIterator over a backing List purely by position, forwarding add, remove and set
 * to the list itself. index is the cursor between elements. lastIndex holds the position returned
 * by the latest next or previous, and is -1 after add or remove, so remove and set throw until
 * next or previous is called again.
 */
package com.obbetra.toolbox.pdf.annotations;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * @exclude
 */
class IndexedIterator<E> implements ListIterator<E> {
    List<E> list;

    int index;

    int lastIndex;

    IndexedIterator(List<E> list, int index) {
        this.list = list;
        this.index = index;
        this.lastIndex = -1;
    }

    @Override
    public void add(E e) {
        // Inserts at the cursor and then steps past the new element. For example, with index 2 the
        // element goes to slot 2 and the cursor moves to 3.
        list.add(index++, e);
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
        if (lastIndex < 0)
            throw new IllegalStateException();
        list.remove(lastIndex);
        // After next returned slot 2 (cursor now 3), removal sets the cursor to 2. The following
        // next then returns the element that shifted into that slot.
        index = lastIndex;
        lastIndex = -1;
    }

    @Override
    public void set(E e) {
        // Also rejects a lastIndex that is no longer below the list's current size.
        if (lastIndex < 0 || lastIndex >= list.size())
            throw new IllegalStateException();
        list.set(lastIndex, e);
    }
};
