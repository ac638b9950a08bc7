/*
 * Exposes a native string-to-string map, reached through the handle kept by NativeObject, as a
 * java.util.Map. Entries are addressed by integer positions: getBegin gives the first, getNext the
 * following one and getEnd the stop value. The entry, key and value views walk these positions,
 * while getIt finds the position of one key. Each native call signals failure with -1, null or
 * false, and the wrapper then raises the last recorded error. Null keys are rejected with
 * NullPointerException.
 */
package com.obbetra.toolbox;

import com.obbetra.toolbox.internal.NativeObject;

/**
 * Implementation of a map of Strings.
 */
public class StringMap extends NativeObject implements java.util.Map<String,String> {
  
  /**
   * Wraps a handle that already refers to a native map; no native map is created here.
   */
  protected StringMap(final long handle) {
    super(handle);
  }

  public static StringMap createDynamicObject(long handle) {
    return new StringMap(handle);
  }
  
  /**
   * Copies entries one at a time through put, so if one fails the entries before it stay stored.
   */
  @Override public void putAll(final java.util.Map<? extends String,? extends String> arg0) {
    if (arg0 == null) throw new NullPointerException("'arg0'");
    for (java.util.Map.Entry<? extends String,? extends String> entry : arg0.entrySet()) {
      this.put(entry.getKey(), entry.getValue());
    }
  }
  
  @Override public boolean containsKey(final Object key) {
    if (key == null) throw new NullPointerException("'key'");
    return getIt((String)key) >= 0;
  }

  /**
   * Linear scan over the values view, which walks every native position; a null argument matches
   * only null values.
   */
  @Override public boolean containsValue(final Object value) {
    for (String v : values()) {
      if (value==null ? v==null : value.equals(v)) return true;
    }
    return false;
  }
  
  /**
   * getIt yields -1 for an absent key, so that case gives null without any native value read.
   */
  @Override public String get(final Object key) {
    if (key == null) throw new NullPointerException("'key'");
    int it = getIt((String)key);
    return it == -1 ? null : getValue(it);
  }
  @Override public java.util.Set<java.util.Map.Entry<String,String>> entrySet() {
    return new StringMapEntrySet(this);
  }
  
  /**
   * Compares the first position with the end position instead of asking for the size.
   */
  @Override public boolean isEmpty() {
    return getBegin() == getEnd();
  }
  @Override public java.util.Set<String> keySet() {
    return new KeySet<>(this);
  }
  /**
   * The value is read before the position is removed, since afterwards that position no longer
   * holds the entry; e.g. with a=1 stored, remove("a") returns "1", while remove("b") returns null
   * without any native removal.
   */
  @Override public String remove(final Object key) {
    if (key == null) throw new NullPointerException("'key'");
    int it = getIt((String)key);
    if (it == -1) return null;
    String result = getValue(it);
    remove(it);
    return result;
  }
  
  @Override
  public java.util.Collection<String> values() {
    return new ValueCollection<>(this);
  }
  
  @Override
  public int size() {
    int result = size(getHandle());
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }
  
  @Override
  public void clear() {
    boolean result = clear(getHandle());
    if (!result) throwLastRuntimeException(false);
  }
  
  int getIt(final String key) {
    if (key == null) throw new NullPointerException("'key'");
    int result = getIt(getHandle(), key);
    // error code 5 means the key is not present, which is not an error here
    if (result == -1 && getLastErrorCode() != 5) throwLastRuntimeException(false);
    return result;
  }
  int getBegin() {
    int result = getBegin(getHandle());
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }
  int getEnd() {
    int result = getEnd(getHandle());
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }

  int getNext(final int it) {
    int result = getNext(getHandle(), it);
    if (result == -1) throwLastRuntimeException(false);
    return result;
  }
  String getKey(final int it) {
    String result = getKey(getHandle(), it);
    if (result == null) throwLastRuntimeException(false);
    return result;
  }
  void remove(final int it) {
    boolean result = remove(getHandle(), it);
    if (!result) throwLastRuntimeException(false);
  }
  
  /**
   * The old value is read first because the native put reports only success or failure; a new key
   * therefore returns null.
   */
  @Override
  public String put(final String key, final String value) {
    if (key == null) throw new NullPointerException("'key'");
    long handle = getHandle();
    String result = null;
    int it = getIt(key);
    if (it >=0) {
      result = getValue(handle, it);
    }
    boolean r = put(handle, key, value);
    if (!r) throwLastRuntimeException(false);
    return result;
  }

  String getValue(final int it) {
    String result = getValue(getHandle(), it);
    if (result == null) {
      throwLastRuntimeException();
      return null;
    }
    return result;
  }
  void setValue(final int it, final String value) {
    boolean result = setValue(getHandle(), it, value);
    if (result == false) throwLastRuntimeException(false);
  }
  
  private native int size(final long handle);
  private native boolean clear(final long handle);
  
  private native int getIt(final long handle, final String key);
  private native int getBegin(final long handle);
  private native int getEnd(final long handle);
  private native String getKey(final long handle, final int key);
  private native int getNext(final long handle, final int key);
  private native boolean remove(final long handle, final int key);
  private native boolean put(final long handle, final String key, final String value);
  private native String getValue(final long handle, final int key);
  private native boolean setValue(final long handle, final int key, final String value);
}
