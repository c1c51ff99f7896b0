/*
 * Offers one static method that takes no arguments and does nothing.
 */
package com.realsil.sdk.bbpro.adsvc;

public final class AdNoopUtils
{
  public static void noop() {}
}
