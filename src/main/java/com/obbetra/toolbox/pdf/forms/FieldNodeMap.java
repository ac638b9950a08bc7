/*
 * Presents a native dictionary of form field nodes as a java.util.Map keyed by name. Entries are
 * reached through integer iterator positions: getIt finds a key's position, getBegin, getNext and
 * getEnd walk them, and getKey, getValue and setValue read or write at a position. Values are
 * rewrapped on each read through FieldNode.createDynamicObject. The keySet, values and entrySet
 * views are built on this map instance. Null keys and values are rejected with
 * NullPointerException, and remove(Object) and clear are unsupported.
 */
package com.obbetra.toolbox.pdf.forms;

import com.obbetra.toolbox.NotFoundException;
import com.obbetra.toolbox.internal.NativeObject;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Represents a dictionary of FieldNodes.
 */
public class FieldNodeMap extends NativeObject implements Map<String, FieldNode> {
  protected FieldNodeMap(long handle) {
    super(handle);
  }

  public static FieldNodeMap createDynamicObject(long handle) {
    return new FieldNodeMap(handle);
  }

  /**
   * Unlike get, a missing key is reported as NotFoundException through error code 5, not returned
   * as null.
   */
  public FieldNode lookup(String key) throws NotFoundException {
    long result = this.lookupNative(this.getHandle(), key);

    if (result == 0) {
      switch (getLastErrorCode()) {
        case 0:
          throw new RuntimeException("An unexpected error occurred");
        case 2:
          throw new IllegalStateException(this.getLastErrorMessage());
        case 5:
          throw new NotFoundException(this.getLastErrorMessage());
        default:
          throwLastRuntimeException();
          break;
      }
    }

    return FieldNode.createDynamicObject(result);
  }

  private native long lookupNative(long handle, String key);

  @Override
  public void putAll(Map<? extends String, ? extends FieldNode> value) {
    // Entries are stored one at a time through put, so a failure partway through leaves the
    // earlier entries in the map.
    if (value == null)
      throw new NullPointerException("\'arg0\'");
    for (Entry<? extends String,? extends FieldNode> entry : value.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public boolean containsKey(Object key) {
    if (key == null)
      throw new NullPointerException("\'key\'");
    // The key is cast to String, so a non-String key throws ClassCastException rather than
    // returning false.
    return getIt((String)key) >= 0;
  }

  @Override
  public boolean containsValue(Object value) {
    if (value == null)
      throw new NullPointerException("\'value\'");
    // This is a linear scan over freshly wrapped values, so a match depends on the argument's
    // equals method, not on object identity.
    for(FieldNode node : this.values()) {
      if (value.equals(node))
        return true;
    }
    return false;
  }

  @Override
  public FieldNode get(Object key) {
    if (key == null)
      throw new NullPointerException("\'key\'");
    int it = getIt((String)key);
    // Position -1 means the key is absent; getIt has already thrown for every other failure.
    return it == -1 ? null : getValue(it);
  }

  @Override
  public Set<Entry<String, FieldNode>> entrySet() {
    return new FieldNodeMapEntrySet(this);
  }

  @Override
  public boolean isEmpty() {
    // The map is empty when the start position already equals the end position, so no entry needs
    // to be wrapped.
    return getBegin() == getEnd();
  }

  @Override
  public Set<String> keySet() {
    return new KeySet<String>(this);
  }

  @Override
  public FieldNode remove(Object key) {
    throw new UnsupportedOperationException("Method 'remove' is not supported by this class.");
  }

  @Override
  public Collection<FieldNode> values() {
    return new ValueCollection<FieldNode>(this);
  }

  @Override
  public int size() {
    int result = size(this.getHandle());
    // -1 is the native failure marker for the count, so it cannot be mistaken for a real size.
    if (result == -1) {
      this.throwLastRuntimeException(false);
    }
    return result;
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException("Method 'clear' is not supported by this class.");
  }

  int getIt(String key) {
    if (key == null)
      throw new NullPointerException("\'key\'");
    int result = getIt(this.getHandle(), key);
    // -1 together with error code 5 means the key was not found and is returned as a plain miss.
    // For example, -1 with code 5 returns -1 to get, which then returns null, while -1 with any
    // other code throws.
    if (result == -1 && this.getLastErrorCode() != 5) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  int getBegin() {
    int result = getBegin(this.getHandle());
    if (result == -1) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  int getEnd() {
    int result = getEnd(this.getHandle());
    if (result == -1) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  int getNext(int iterator) {
    int result = getNext(this.getHandle(), iterator);
    if (result == -1) {
      throwLastRuntimeException(false);
    }
    return result;
  }

  String getKey(int iterator) {
    String result = getKey(this.getHandle(), iterator);
    if (result == null) {
      this.throwLastRuntimeException(false);
    }
    return result;
  }

  void remove(int iterator) {
    if (!remove(this.getHandle(), iterator)) {
      this.throwLastRuntimeException(false);
    }
  }

  @Override
  public FieldNode put(String key, FieldNode node) {
    if (key == null)
      throw new NullPointerException("\'key\'");
    if (node == null)
      throw new NullPointerException("\'value\'");
    long handle = this.getHandle();
    int pos =  getIt(key);
    // The previous value is fetched before the native put so that the method can return it,
    // following the Map.put contract; if the key is new, old is null.
    FieldNode old = pos >= 0 ? this.createObject(getValue(handle,pos)) : null;
    if (!put(handle, key, getHandle(node), node)) {
      this.throwLastRuntimeException(false);
    }
    return old;
  }

  FieldNode getValue(int iterator) {
    return this.createObject(getValue(this.getHandle(), iterator));
  }

  void setValue(int iterator, FieldNode value) {
    if (value == null)
      throw new NullPointerException("\'value\'");
    if (!setValue(this.getHandle(), iterator, getHandle(value), value)) {
      this.throwLastRuntimeException(false);
    }
  }

  /**
   * A zero handle from the native getter is turned into an exception here instead of being passed
   * to the factory.
   */
  protected FieldNode createObject(long handle) {
    if (handle == 0) {
      this.throwLastRuntimeException(false);
    }
    return FieldNode.createDynamicObject(handle);
  }

  private native int size(long handle);
  private native int getIt(long handle, String key);
  private native int getBegin(long handle);
  private native int getEnd(long handle);
  private native String getKey(long handle, int iterator);
  private native int getNext(long handle, int iterator);
  private native boolean remove(long handle, int iterator);
  private native boolean put(long handle, String key, long nodeHandle, FieldNode node);
  private native long getValue(long handle, int iterator);
  private native boolean setValue(long handle, int iterator, long nodeHandle, FieldNode node);
}
