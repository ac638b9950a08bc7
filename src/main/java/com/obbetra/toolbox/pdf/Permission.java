package com.obbetra.toolbox.pdf;

import com.obbetra.toolbox.internal.Flag;

/**
 * The permissions of an encrypted document, valued with the bits of the standard security
 * handler's permission entry.
 */
public enum Permission implements Flag {
  /**
   * Bits count from 1 in the standard, so PRINT, bit 3, is 1 << 2 = 4; 1 << 6 and 1 << 7 have no
   * constant.
   */
  PRINT(1 << 2),
  MODIFY(1 << 3),
  COPY(1 << 4),
  ANNOTATE(1 << 5),
  FILL_FORMS(1 << 8),
  SUPPORT_DISABILITIES(1 << 9),
  ASSEMBLE(1 << 10),
  DIGITAL_PRINT(1 << 11);

  private final int flag;

  Permission(int flag) {
    this.flag = flag;
  }

  @Override
  public int getFlag() {
    return flag;
  }
}
