/*
 * Gives enum constants an int bit value that helpers OR into masks.
 */
package com.obbetra.toolbox.internal;

public interface Flag {
  /**
   * A constant counts as set when this value shares any bit with a mask.
   */
  int getFlag();
}
