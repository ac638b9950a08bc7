/*
 * Presents a window of a parent list that starts at startIndex and spans size elements, shifting
 * each index by startIndex before calling the parent. The local size changes only through this
 * view's own add and remove.
 */
package com.obbetra.toolbox.pdf;

import java.util.AbstractList;
import java.util.List;

class SubList<E> extends AbstractList<E>
{
    private List<E> parent;
    private int startIndex;
    private int size;

    SubList(List<E> parent, int startIndex, int size)
    {
        super();

        this.parent = parent;
        this.startIndex = startIndex;
        this.size = size;
    }

    @Override
    public E get(int index)
    {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException();

        // With startIndex 2 and size 3, get(1) reads parent index 3.
        return parent.get(index + startIndex);
    }

    @Override
    public int size()
    {
        return size;
    }

    @Override
    public void add(int index, E element)
    {
        // Unlike get and remove, index may equal size, which inserts just after the window's last
        // element.
        if (index < 0 || index > size)
            throw new IndexOutOfBoundsException();

        parent.add(index + startIndex, element);
        // The window grows only after the parent insert returns, so a throwing parent leaves size
        // unchanged.
        size++;
    }

    @Override
    public E remove(int index)
    {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException();

        E retval = parent.remove(index + startIndex);
        size--;
        return retval;
    }
}
