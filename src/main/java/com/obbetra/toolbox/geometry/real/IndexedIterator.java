/*
 * Gives any List a ListIterator that works only through the list's size, get, add, remove and set
 * by index. index is the cursor between elements; lastIndex holds the element last returned by
 * next or previous and is set to -1 by add or remove, so set and remove need a fresh next or
 * previous.
 */
package com.obbetra.toolbox.geometry.real;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

class IndexedIterator<E> implements ListIterator<E> {
  List<E> list;
  int index;
  int lastIndex;

  IndexedIterator(final List<E> list, final int index) {
    this.list = list;
    this.index = index;
    this.lastIndex = -1;
  }
  
  public void add(E obj) {
    list.add(index++, obj);
    lastIndex = -1;
  }
  
  public boolean hasNext() {
    return index < list.size();
  }
  
  public boolean hasPrevious() {
    return index > 0;
  }
  
  public E next() {
    if (!hasNext())
      throw new NoSuchElementException();
    lastIndex = index++;
    return list.get(lastIndex);
  }
  
  public int nextIndex() {
    return index;
  }
  
  public E previous() {
    if (!hasPrevious())
      throw new NoSuchElementException();
    lastIndex = --index;
    return list.get(lastIndex);
  }
  
  public int previousIndex() {
    return index-1;
  }
  
  public void remove() {
    if (lastIndex < 0)
      throw new IllegalStateException();
    list.remove(lastIndex);
    // Later elements shift down, so the cursor moves to the freed slot.
    index = lastIndex;
    lastIndex = -1;
  }
  
  public void set(E obj) {
    if (lastIndex < 0 || lastIndex >= list.size())
      throw new IllegalStateException();
    list.set(lastIndex, obj);
  }
};
