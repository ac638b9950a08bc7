package com.obbetra.toolbox;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no members; the package-private helpers of the maps stand beside it in this file.
 */
class MapCommon {
}

/**
 * Forwards hasNext and remove to a wrapped iterator; subclasses say what next returns.
 */
abstract class ProxyIterator<E, T> implements Iterator<E> {
  protected final Iterator<T> it;

  ProxyIterator(final Iterator<T> iterator) {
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
 * The keys of a map, read and removed through its entry set.
 */
class KeySet<K> extends AbstractSet<K> {
  private final Map<K, ?> map;

  KeySet(final Map<K, ?> map) {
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
 * The values of a map, read and removed through its entry set.
 */
class ValueCollection<V> extends AbstractCollection<V> {
  private final Map<?, V> map;

  ValueCollection(final Map<?, V> map) {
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
 * The entries of a StringMap, walked by native position from begin to end.
 */
class StringMapEntrySet extends AbstractSet<Map.Entry<String, String>> {
  private final StringMap map;

  StringMapEntrySet(final StringMap map) {
    this.map = map;
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public Iterator<Map.Entry<String, String>> iterator() {
    return new Iterator<Map.Entry<String, String>>() {
      private int pos = map.getBegin();
      private int last = -1;

      @Override
      public boolean hasNext() {
        return pos != map.getEnd();
      }

      @Override
      public Map.Entry<String, String> next() {
        if (!hasNext())
          throw new java.util.NoSuchElementException();
        final int at = last = pos;
        pos = map.getNext(pos);
        return new java.util.AbstractMap.SimpleEntry<String, String>(map.getKey(at), map.getValue(at)) {
          @Override
          public String setValue(final String value) {
            map.setValue(at, value);
            return super.setValue(value);
          }
        };
      }

      @Override
      public void remove() {
        if (last < 0)
          throw new IllegalStateException();
        // The following entries move up by one position.
        map.remove(last);
        pos = last;
        last = -1;
      }
    };
  }
}
