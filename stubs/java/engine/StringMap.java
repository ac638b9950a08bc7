// Part of the stand-in for the native PDF engine: a map of strings, over a live Map that the engine
// hands out; a position is the index of a key in the map's order.
package engine;

import engine.internal.Call;
import engine.internal.Fail;
import engine.internal.Handles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StringMap {
  @SuppressWarnings("unchecked")
  private static Map<String, String> map(long handle) {
    return Handles.get(handle, Map.class);
  }

  private static String key(long handle, int position) {
    List<String> keys = new ArrayList<>(map(handle).keySet());
    if (position < 0 || position >= keys.size())
      throw new Fail(Fail.ARGUMENT, "No entry at position " + position + ".");
    return keys.get(position);
  }

  static int size(long handle) {
    return Call.run(-1, () -> map(handle).size());
  }

  static boolean clear(long handle) {
    return Call.ok(() -> map(handle).clear());
  }

  static int getIt(long handle, String key) {
    return Call.run(-1, () -> {
      int position = new ArrayList<>(map(handle).keySet()).indexOf(key);
      if (position < 0)
        throw new Fail(Fail.NOT_FOUND, "No entry '" + key + "'.");
      return position;
    });
  }

  static int getBegin(long handle) {
    return Call.run(-1, () -> map(handle) == null ? -1 : 0);
  }

  static int getEnd(long handle) {
    return size(handle);
  }

  static String getKey(long handle, int position) {
    return Call.run(null, () -> key(handle, position));
  }

  static int getNext(long handle, int position) {
    return Call.run(-1, () -> key(handle, position) == null ? -1 : position + 1);
  }

  static boolean remove(long handle, int position) {
    return Call.ok(() -> map(handle).remove(key(handle, position)));
  }

  static boolean put(long handle, String key, String value) {
    return Call.ok(() -> map(handle).put(key, value));
  }

  static String getValue(long handle, int position) {
    return Call.run(null, () -> map(handle).get(key(handle, position)));
  }

  static boolean setValue(long handle, int position, String value) {
    return Call.ok(() -> map(handle).put(key(handle, position), value));
  }
}
