/*
 * Yields each entry's key from a wrapped entry iterator; hasNext and remove are passed through.
 */
package com.obbetra.toolbox;

import java.util.Iterator;
import java.util.Map;

class KeyIterator<K, V> extends ProxyIterator<K, Map.Entry<K, V>> {
  public KeyIterator(final Iterator<Map.Entry<K, V>> iterator) {
    super(iterator);
  }

  @Override
  public K next() {
    return it.next().getKey();
  }
}
