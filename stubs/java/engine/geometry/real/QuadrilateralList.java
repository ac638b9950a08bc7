// Part of the stand-in for the native PDF engine: a list of quadrilaterals, a free object of no
// document (Java list of the library's Quadrilateral values).
package engine.geometry.real;

import com.obbetra.toolbox.geometry.real.Point;
import com.obbetra.toolbox.geometry.real.Quadrilateral;
import engine.internal.Call;
import engine.internal.Handles;

import java.util.ArrayList;
import java.util.List;

public final class QuadrilateralList {
  public final List<Quadrilateral> items = new ArrayList<>();

  public static QuadrilateralList of(long handle) {
    return Handles.get(handle, QuadrilateralList.class);
  }

  static Quadrilateral quad(double blx, double bly, double brx, double bry, double trx, double try_, double tlx, double tly) {
    return new Quadrilateral(new Point(blx, bly), new Point(brx, bry), new Point(trx, try_), new Point(tlx, tly));
  }

  static long newNative() {
    return Call.handle(null, QuadrilateralList::new);
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> of(handle).items.size());
  }

  static boolean clearNative(long handle) {
    return Call.ok(() -> of(handle).items.clear());
  }

  static boolean addNative(long handle, double blx, double bly, double brx, double bry, double trx, double try_, double tlx, double tly) {
    return Call.ok(() -> of(handle).items.add(quad(blx, bly, brx, bry, trx, try_, tlx, tly)));
  }

  static boolean insertNative(long handle, int index, double blx, double bly, double brx, double bry, double trx, double try_, double tlx, double tly) {
    return Call.ok(() -> of(handle).items.add(index, quad(blx, bly, brx, bry, trx, try_, tlx, tly)));
  }

  static Quadrilateral getNative(long handle, int index) {
    return Call.run(null, () -> of(handle).items.get(index));
  }

  static Quadrilateral setNative(long handle, int index, double blx, double bly, double brx, double bry, double trx, double try_, double tlx, double tly) {
    return Call.run(null, () -> of(handle).items.set(index, quad(blx, bly, brx, bry, trx, try_, tlx, tly)));
  }

  static Quadrilateral removeNative(long handle, int index) {
    return Call.run(null, () -> of(handle).items.remove(index));
  }
}
