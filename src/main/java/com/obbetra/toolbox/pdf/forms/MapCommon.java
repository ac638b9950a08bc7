package com.obbetra.toolbox.pdf.forms;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * No members; the package-private helpers of FieldNodeMap stand beside it in this file.
 */
class MapCommon {
}

/**
 * Forwards hasNext and remove to a wrapped iterator; subclasses say what next returns.
 */
abstract class ProxyIterator<E, T> implements Iterator<E> {
  protected final Iterator<T> it;

  ProxyIterator(Iterator<T> iterator) {
    it = iterator;
  }

  @Override
  public boolean hasNext() {
    return it.hasNext();
  }

  @Override
  public void remove() {
    it.remove();
  }
}

/**
 * The keys of a map, read through its entry set.
 */
class KeySet<K> extends AbstractSet<K> {
  private final Map<K, ?> map;

  KeySet(Map<K, ?> map) {
    this.map = map;
  }

  @Override
  public Iterator<K> iterator() {
    return new KeyIterator<>(map.entrySet().iterator());
  }

  @Override
  public int size() {
    return map.size();
  }
}

/**
 * The values of a map, read through its entry set.
 */
class ValueCollection<V> extends AbstractCollection<V> {
  private final Map<?, V> map;

  ValueCollection(Map<?, V> map) {
    this.map = map;
  }

  @Override
  public Iterator<V> iterator() {
    return new ValueIterator<>(map.entrySet().iterator());
  }

  @Override
  public int size() {
    return map.size();
  }
}

/**
 * The entries of a FieldNodeMap, walked by native position from begin to end.
 */
class FieldNodeMapEntrySet extends AbstractSet<Map.Entry<String, FieldNode>> {
  private final FieldNodeMap map;

  FieldNodeMapEntrySet(FieldNodeMap map) {
    this.map = map;
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public Iterator<Map.Entry<String, FieldNode>> iterator() {
    return new Iterator<Map.Entry<String, FieldNode>>() {
      private int pos = map.getBegin();

      @Override
      public boolean hasNext() {
        return pos != map.getEnd();
      }

      @Override
      public Map.Entry<String, FieldNode> next() {
        if (!hasNext())
          throw new java.util.NoSuchElementException();
        final int at = pos;
        pos = map.getNext(pos);
        return new java.util.AbstractMap.SimpleEntry<String, FieldNode>(map.getKey(at), map.getValue(at)) {
          @Override
          public FieldNode setValue(FieldNode value) {
            map.setValue(at, value);
            return super.setValue(value);
          }
        };
      }
    };
  }
}
