// Part of the stand-in for the native PDF engine: the one table of the objects handed to the
// library. The same object of the same document keeps its handle while it is registered.
package engine.internal;

import org.apache.pdfbox.pdmodel.common.COSObjectable;

import java.util.HashMap;
import java.util.Map;

public final class Handles {
  /** Identifies an object by its document, its kind and the PDF object it stands for. */
  private record Key(Doc doc, Class<?> type, Object object) {
    Key(Doc doc, Object value) {
      this(doc, value.getClass(), value instanceof COSObjectable ? ((COSObjectable) value).getCOSObject() : value);
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof Key k && k.doc == doc && k.type == type && k.object == object;
    }

    @Override
    public int hashCode() {
      return System.identityHashCode(object) * 31 + type.hashCode();
    }
  }

  private static final class Entry {
    Object value;
    final Doc doc;
    final Key key;
    int refs;

    Entry(Object value, Doc doc, Key key) {
      this.value = value;
      this.doc = doc;
      this.key = key;
    }
  }

  private static final Map<Long, Entry> ENTRIES = new HashMap<>();
  private static final Map<Key, Long> IDS = new HashMap<>();
  private static long next = 1;

  /** Returns the handle of a value of a document (null for objects of no document), 0 for null. */
  public static synchronized long put(Doc doc, Object value) {
    if (value == null)
      return 0;
    Key key = new Key(doc, value);
    Long handle = IDS.get(key);
    if (handle == null) {
      handle = next++;
      ENTRIES.put(handle, new Entry(value, doc, key));
      IDS.put(key, handle);
    }
    ENTRIES.get(handle).refs++;
    return handle;
  }

  /** The object of a handle: code 2 when it was released or its document closed, code 3 when it is of another kind. */
  public static synchronized <T> T get(long handle, Class<T> type) {
    Entry entry = ENTRIES.get(handle);
    if (entry == null || entry.value == null || (entry.doc != null && entry.doc.closed))
      throw new Fail(Fail.STATE, "The object is disposed or its document is closed.");
    if (!type.isInstance(entry.value))
      throw new Fail(Fail.ARGUMENT, "The object is not a " + type.getSimpleName() + ".");
    return type.cast(entry.value);
  }

  /** As {@link #get(long, Class)}, and code 3 when the object is not of the given document. */
  public static synchronized <T> T get(long handle, Class<T> type, Doc owner) {
    T value = get(handle, type);
    if (ENTRIES.get(handle).doc != owner)
      throw new Fail(Fail.ARGUMENT, "The object belongs to another document.");
    return value;
  }

  /** The document of a handle's object. */
  public static synchronized Doc doc(long handle) {
    get(handle, Object.class);
    return ENTRIES.get(handle).doc;
  }

  static synchronized void addRef(long handle) {
    Entry entry = ENTRIES.get(handle);
    if (entry != null)
      entry.refs++;
  }

  static synchronized void release(long handle) {
    Entry entry = ENTRIES.get(handle);
    if (entry != null && --entry.refs <= 0) {
      ENTRIES.remove(handle);
      IDS.remove(entry.key, handle);
    }
  }

  /** Drops the objects of a closed document; their handles answer code 2 until they are released. */
  static synchronized void close(Doc doc) {
    for (Entry entry : ENTRIES.values()) {
      if (entry.doc == doc) {
        entry.value = null;
        IDS.remove(entry.key);
      }
    }
  }
}
