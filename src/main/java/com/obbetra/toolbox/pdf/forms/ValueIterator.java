/*
 * Wraps an iterator over map entries and yields each entry's value in turn.
 */
package com.obbetra.toolbox.pdf.forms;

import java.util.Iterator;
import java.util.Map;

class ValueIterator<K,V> extends ProxyIterator<V,Map.Entry<K,V>> {
	
	public ValueIterator(Iterator<Map.Entry<K,V>> it) {
		super(it);
	}
	
	@Override
	public V next() {
		return it.next().getValue();
	}
}
