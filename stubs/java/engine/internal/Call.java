// Part of the stand-in for the native PDF engine: runs the body of an engine call and sets the
// thread's last error, so that no Java exception escapes to the library.
package engine.internal;

import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;

public final class Call {
  public interface Body<T> {
    T run() throws Exception;
  }

  public interface Action {
    void run() throws Exception;
  }

  /** Returns the body's value with error code 0, or {@code failed} with the code of what went wrong. */
  public static <T> T run(T failed, Body<T> body) {
    try {
      T result = body.run();
      NativeBase.setLastErrorNative(0, null);
      return result;
    } catch (Fail e) {
      NativeBase.setLastErrorNative(e.code, e.getMessage());
    } catch (InvalidPasswordException e) {
      NativeBase.setLastErrorNative(Fail.PASSWORD, e.getMessage());
    } catch (IOException e) {
      NativeBase.setLastErrorNative(Fail.IO, e.getMessage());
    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
      NativeBase.setLastErrorNative(Fail.ARGUMENT, String.valueOf(e.getMessage()));
    } catch (IllegalStateException e) {
      NativeBase.setLastErrorNative(Fail.STATE, e.getMessage());
    } catch (UnsupportedOperationException e) {
      NativeBase.setLastErrorNative(Fail.UNSUPPORTED, e.getMessage());
    } catch (Throwable e) {
      NativeBase.setLastErrorNative(Fail.GENERIC, e.toString());
    }
    return failed;
  }

  /** Runs an action that returns nothing: true on success. */
  public static boolean ok(Action action) {
    return run(false, () -> {
      action.run();
      return true;
    });
  }

  /** Registers the body's object under the document and returns its handle; 0 for none or failure. */
  public static long handle(Doc doc, Body<Object> body) {
    return run(0L, () -> Handles.put(doc, body.run()));
  }
}
