package com.google.common.base;

import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Helper functions that can operate on any {@code Object}. Each of this
 * function is null-safe.
 */
public final class Objects {

  /**
   * Returns a hash code for this object. See {@link Arrays#hashCode(Object[])}
   * for details.
   */
  public static int hashCode(@Nullable Object... objects) {
    // The result depends on argument order. Two arguments give 31*(31+h(a))+h(b), with null
    // counting as 0. A null array gives 0.
    return Arrays.hashCode(objects);
  }
}
