/*
 * Walks any List by keeping its own cursor, where index is the position next() will read and
 * lastIndex is the element last returned by next() or previous(). add() and remove() reset
 * lastIndex, so set() and remove() need a fresh next() or previous() call first.
 */
package com.obbetra.toolbox.pdf.navigation;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A simple implementation for {@link ListIterator} using indexes.
 */
class IndexedIterator<E> implements ListIterator<E> {

  List<E> list;
  int index;
  /**
   * A value of -1 means no element may be removed or replaced.
   */
  int lastIndex;

  IndexedIterator(List<E> list, int index) {
    this.list = list;
    this.index = index;
    this.lastIndex = -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void add(E object) {
    list.add(index++, object);
    lastIndex = -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasNext() {
    return index < list.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasPrevious() {
    return index > 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public E next() {
    if (!hasNext())
      throw new NoSuchElementException();
    lastIndex = index++;
    return list.get(lastIndex);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int nextIndex() {
    return index;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public E previous() {
    if (!hasPrevious())
      throw new NoSuchElementException();
    lastIndex = --index;
    return list.get(lastIndex);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int previousIndex() {
    return index - 1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void remove() {
    if (lastIndex < 0)
      throw new IllegalStateException();
    list.remove(lastIndex);
    // After next() returned element 2 (index 3), removing it sets index back to 2, so next()
    // returns the element that shifted into that slot.
    index = lastIndex;
    lastIndex = -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void set(E object) {
    if (lastIndex < 0 || lastIndex >= list.size())
      throw new IllegalStateException();
    list.set(lastIndex, object);
  }

}
