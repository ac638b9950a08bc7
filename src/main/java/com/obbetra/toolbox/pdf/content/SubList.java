/*
 * Presents a range of a parent list as its own list by adding the start offset to each index
 * before calling the parent, and keeps the range length locally so inserts and removals through it
 * adjust it.
 */
package com.obbetra.toolbox.pdf.content;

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

  public E get(int index) {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    return parent.get(index + startIndex);
  }

  public int size() {
    return size;
  }

  /**
   * An index equal to size appends at the range's end: with start 2 and size 3, add(3, x) inserts
   * at parent index 5.
   */
  public void add(int index, E element) {
    if (index < 0 || index > size)
      throw new IndexOutOfBoundsException();
    parent.add(index + startIndex, element);
    size++;
  }

  public E remove(int index) {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    E result = parent.remove(index + startIndex);
    size--;
    return result;
  }
}
