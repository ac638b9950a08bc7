/*
 * Adapts an iterator over map entries into one that yields only each entry's key.
 */
package com.obbetra.toolbox.pdf.forms;

import java.util.Iterator;
import java.util.Map;

class KeyIterator<K, V> extends ProxyIterator<K, Map.Entry<K, V>> {
  public KeyIterator(Iterator<Map.Entry<K, V>> it) {
    super(it);
  }

  @Override
  public K next() {
    return it.next().getKey();
  }
}
