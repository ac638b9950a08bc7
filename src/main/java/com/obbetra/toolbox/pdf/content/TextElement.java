package com.obbetra.toolbox.pdf.content;

/** 文本元素表示PDF文档的页面内容序列中的文本对象.*/
public class TextElement extends ContentElement {
  /**
   * Initializes a new instance associated with the specified native handle.
   * 
   * @param handle A handle identifying the native object.
   * @return A new instance.
   */
  protected TextElement(long handle) {
    super(handle);
  }

  public static TextElement createDynamicObject(long handle) {
    return new TextElement(handle);
  }

  /** 获取指定文本元素的文本对象.
   * @return The value of the 'text' property.
   */
  public Text getText() {
    // A zero handle signals failure; error code 2 maps to an invalid object state.
    long result = getTextNative(getHandle());
    if (result == 0) {
      switch (getLastErrorCode()) {
      case 0:
        throw new RuntimeException("An unexpected error occurred");
      case 2:
        throw new IllegalStateException(getLastErrorMessage());
      default:
        throwLastRuntimeException();
      }
    }
    // Each call wraps the handle in a new Text instance.
    return Text.createDynamicObject(result);
  }

  private native long getTextNative(long handle);
}
