/*
 * A ListIterator that walks any List by integer index and delegates every read and change to that
 * list. index is the position of the next element, and lastIndex remembers the element last
 * returned so that remove and set act on it.
 */
package com.obbetra.toolbox.pdf.forms;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

class IndexedIterator<E> implements ListIterator<E> {
  List<E> list;
  int index;
  /**
   * A value of -1 means there is no current element, because nothing has been returned yet or add
   * or remove has run since, so remove throws until next or previous is called again.
   */
  int lastIndex;
  
  IndexedIterator(List<E> list, int index) {
    this.list = list;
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
    if (lastIndex < 0)
      throw new IllegalStateException();
    list.remove(lastIndex);    
    // The cursor moves back to the removed slot, so after next() and remove() the following next()
    // returns the element that shifted into that slot.
    index = lastIndex;
    lastIndex = -1;
  }

  @Override
  public void set(E e) {
    if (lastIndex < 0 || lastIndex >= list.size())
      throw new IllegalStateException();
    list.set(lastIndex, e);
  }
}
