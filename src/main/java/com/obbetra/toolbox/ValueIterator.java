/*
 * Yields each entry's value from a wrapped entry iterator; hasNext and remove are passed through.
 */
package com.obbetra.toolbox;

import java.util.Iterator;
import java.util.Map;

class ValueIterator<K, V> extends ProxyIterator<V, Map.Entry<K, V>> {
  public ValueIterator(final Iterator<Map.Entry<K, V>> iterator) {
    super(iterator);
  }

  @Override
  public V next() {
    return it.next().getValue();
  }
}
