package com.obbetra.toolbox.internal;

import com.obbetra.toolbox.ConformanceException;
import com.obbetra.toolbox.CorruptException;
import com.obbetra.toolbox.ExistsException;
import com.obbetra.toolbox.GenericException;
import com.obbetra.toolbox.HttpException;
import com.obbetra.toolbox.LicenseException;
import com.obbetra.toolbox.NotFoundException;
import com.obbetra.toolbox.PasswordException;
import com.obbetra.toolbox.ToolboxException;
import com.obbetra.toolbox.UnknownFormatException;
import com.obbetra.toolbox.UnsupportedFeatureException;

import java.io.IOException;
import java.util.EnumSet;

/**
 * Base class for native objects.
 */
public abstract class NativeBase {
  /**
   * Constructor.
   */
  protected NativeBase() { }

  /**
   * Throws the exception which caused an unexpected interruption of the current operation.
   *
   */
  protected static void throwLastRuntimeException() {
      // Delegates with noneAllowed true, so an error code of 0 returns without throwing.
      throwLastRuntimeException(true);
  }

  /**
   * Throws the exception which caused an unexpected interruption of the current operation.
   * @param noneAllowed if <code>true</code>, <code>lastErrorCode = 0</code> does not produce an exception
   *
   */
  protected static void throwLastRuntimeException(boolean noneAllowed) {
      // Checked exceptions are wrapped in RuntimeException so callers without a throws clause can
      // still report native errors.
      switch (getLastErrorCode()) {
          case 0:
              // When noneAllowed is false, code 0 falls through to the GenericException thrown
              // after the switch.
              if (noneAllowed) {
                  return;
              }
              break;

          case 1:
              throw new UnsupportedOperationException(getLastErrorMessage());

          case 2:
              throw new IllegalStateException(getLastErrorMessage());

          case 3:
              throw new IllegalArgumentException(getLastErrorMessage());

          case 5:
              throw new RuntimeException(new NotFoundException(getLastErrorMessage()));

          case 22:
              throw new RuntimeException(new ExistsException(getLastErrorMessage()));

          case 17:
              throw new RuntimeException(new PasswordException(getLastErrorMessage()));

          case 10:
              throw new RuntimeException(new GenericException(getLastErrorMessage()));

          case 15:
              throw new RuntimeException(new UnknownFormatException(getLastErrorMessage()));

          case 12:
              throw new RuntimeException(new LicenseException(getLastErrorMessage()));

          case 19:
              throw new RuntimeException(new UnsupportedFeatureException(getLastErrorMessage()));

          case 18:
              throw new RuntimeException(new ConformanceException(getLastErrorMessage()));

          case 16:
              throw new RuntimeException(new CorruptException(getLastErrorMessage()));

          case 24:
              throw new RuntimeException(new HttpException(getLastErrorMessage()));

          case 4:
              throw new RuntimeException(new IOException(getLastErrorMessage()));

          // Any code not listed above becomes a plain RuntimeException carrying the native
          // message.
          default:
              throw new RuntimeException(getLastErrorMessage());
      }
      throw new RuntimeException(new GenericException(getLastErrorMessage()));
  }

  /**
   * Throws the exception which caused an unexpected interruption of the current operation.
   *
   * @param noneAllowed
   * 		if <code>true</code>, <code>lastErrorCode = 0</code> does not produce an exception
   * @throws ToolboxException
   * @throws IOException
   *
   */
  protected static void throwLastError(boolean noneAllowed)
          throws ToolboxException, IOException {
      // Unlike throwLastRuntimeException, checked exceptions are thrown directly; an unlisted
      // nonzero code throws nothing and the method returns normally.
      switch (getLastErrorCode()) {
          case 0:
              if (noneAllowed) {
                  return;
              } else {
                  throw new RuntimeException("An unexpected error occurred");
              }

          case 1:
              throw new UnsupportedOperationException(getLastErrorMessage());

          case 2:
              throw new IllegalStateException(getLastErrorMessage());

          case 3:
              throw new IllegalArgumentException(getLastErrorMessage());

          case 5:
              throw new NotFoundException(getLastErrorMessage());

          case 22:
              throw new ExistsException(getLastErrorMessage());

          case 17:
              throw new PasswordException(getLastErrorMessage());

          case 10:
              throw new GenericException(getLastErrorMessage());

          case 15:
              throw new UnknownFormatException(getLastErrorMessage());

          case 12:
              throw new LicenseException(getLastErrorMessage());

          case 19:
              throw new UnsupportedFeatureException(getLastErrorMessage());

          case 18:
              throw new ConformanceException(getLastErrorMessage());

          case 16:
              throw new CorruptException(getLastErrorMessage());

          case 24:
              throw new HttpException(getLastErrorMessage());

          case 4:
              throw new IOException(getLastErrorMessage());
      }
  }

  /**
   * Builds the exception for a given code and message instead of throwing it; callers must handle
   * a null result for code 0 with noneAllowed true and for any unlisted code.
   */
  protected static Exception createError(int errorCode, String errorMessage, boolean noneAllowed) {
      switch (errorCode) {
          case 0:
              if (noneAllowed) {
                  return null;
              } else {
                  return new RuntimeException("An unexpected error occurred");
              }

          case 1:
              return new UnsupportedOperationException(errorMessage);

          case 2:
              return new IllegalStateException(errorMessage);

          case 3:
              return new IllegalArgumentException(errorMessage);

          case 5:
              return new NotFoundException(errorMessage);

          case 22:
              return new ExistsException(errorMessage);

          case 17:
              return new PasswordException(errorMessage);

          case 10:
              return new GenericException(errorMessage);

          case 15:
              return new UnknownFormatException(errorMessage);

          case 12:
              return new LicenseException(errorMessage);

          case 19:
              return new UnsupportedFeatureException(errorMessage);

          case 18:
              return new ConformanceException(errorMessage);

          case 16:
              return new CorruptException(errorMessage);

          case 24:
              return new HttpException(errorMessage);

          case 4:
              return new IOException(errorMessage);

          default:
              return null;
      }
  }

  /**
   * Throws the exception which caused an unexpected interruption of the current operation.
   *
   * @throws ToolboxException
   * @throws IOException
   *
   */
  protected static void throwLastError() throws ToolboxException, IOException {
      // Code 0 is treated as no error, so this returns quietly when nothing failed.
      throwLastError(true);
  }

  /**
   * Returns the flags corresponding to a given set of enumeration instances.
   *
   * @param set
   * 		the enumeration instances
   * @return flags
   *
   */
  protected static <E extends Enum<E> & Flag> int getFlags(EnumSet<E> set) {
      // Empty set yields 0; example: flags 0x1 and 0x4 combine to 0x5.
      int result = 0;
      for (E item : set) {
          result |= item.getFlag();
      }
      return result;
  }

  /**
   * Returns the set of enumeration instances for the given flags.
   *
   * @param flags
   * 		the flags
   * @param type
   * 		the type of the enumeration
   * @return set of enumeration instances
   *
   */
  protected static <E extends Enum<E> & Flag> EnumSet<E> getEnumSet(int flags, Class<E> type) {
      EnumSet<E> result = EnumSet.noneOf(type);
      for (E item : type.getEnumConstants()) {
          // A constant is included if any of its bits are set, so a multi-bit flag matches on
          // partial overlap; example: flags 0x5 includes constants with flag 0x1, 0x4 or 0x5.
          if ((item.getFlag() & flags) != 0) {
              result.add(item);
          }
      }
      return result;
  }

  /**
   * Returns the handle for a given native object.
   *
   * @param object
   * 		the native object
   * @return the handle, or zero if <code>object == null</code>
   *
   */
  protected static long getHandle(NativeObject object) {
      // Zero stands for no object on the native side.
      if (object == null) {
          return 0;
      }
      return object.getHandle();
  }

  /**
   * Increments the native reference count of the object; a null object is ignored.
   */
  protected static void addRef(NativeObject object) {
      if (object == null) {
          return;
      }
      object.addRef();
  }

  /**
   * Returns the native handle
   *
   * @throws Exception
   * 		if the method is not overwritten in a subclass
   */
  protected long getHandle() throws Exception {
      // Subclasses that own a native object must override this.
      throw new Exception("Not implemented.");
  }

  /**
   * Returns the code of the error which caused an unexpected interruption of the current operation.
   *
   * @return error code
   *
   */
  protected static native int getLastErrorCode();

  /**
   * Returns the message of the error which caused an unexpected interruption of the current operation.
   *
   * @return error message
   *
   */
  protected static native String getLastErrorMessage();

  /**
   * Sets the exception for the current operation (internal use only).
   *
   * @param code
   * 		error code
   * @param message
   * 		error message
   *
   */
  protected static native void setLastErrorNative(int code, String message);

  /**
   * Initializes the library (internal use only).
   */
  private static native void initialize();

  /**
   * Uninitializes the library (internal use only).
   */
  private static native void uninitialize();

  /**
   * Ensures initialization of the library.
   */
  static {
      try {
          // First attempt assumes the native library is already loaded; on UnsatisfiedLinkError it
          // is loaded by name and initialization is retried.
          initialize();
          addShutdownHook();
      } catch (UnsatisfiedLinkError er) {
          // A second failure here propagates out of the static initializer and the class cannot be
          // used.
          System.loadLibrary("PdfTools_Toolbox");
          initialize();
          addShutdownHook();
      }
  }

  /**
   * Uninitializes the native library when the JVM shuts down; registered once per class
   * initialization.
   */
  private static void addShutdownHook() {
      Runtime.getRuntime().addShutdownHook(new Thread() {
          public void run() {
              uninitialize();
          }
      });
  }
}
