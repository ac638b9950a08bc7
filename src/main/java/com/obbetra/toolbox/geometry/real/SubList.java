/*
 * Shows size elements of a parent list from startIndex on, mapping index i to parent index
 * startIndex + i. add and remove write through to the parent and update the stored size, e.g. with
 * startIndex 2, add(0, x) inserts at parent index 2.
 */
package com.obbetra.toolbox.geometry.real;

class SubList<E> extends java.util.AbstractList<E> {
  private java.util.List<E> parent;
  private int startIndex;
  private int size;

  SubList(final java.util.List<E> parent, final int startIndex, final int size) {
    this.parent = parent;
    this.startIndex = startIndex;
    this.size = size;
  }

  @Override
  public E get(int index) {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    return parent.get(index + startIndex);
  }

  @Override
  public int size() {
    return size;
  }

  @Override
  public void add(int index, E element) {
    if (index < 0 || index > size)
      throw new IndexOutOfBoundsException();
    parent.add(index + startIndex, element);
    size++;
  }

  @Override
  public E remove(int index) {
    if (index < 0 || index >= size)
      throw new IndexOutOfBoundsException();
    E result = parent.remove(index + startIndex);
    --size;
    return result;
  }
}
