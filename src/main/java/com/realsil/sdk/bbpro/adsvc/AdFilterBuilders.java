/*
 * Returns a new AdFilters.Builder from the Android ad services API on each call.
 */
package com.realsil.sdk.bbpro.adsvc;

import android.adservices.common.AdFilters;

public final class AdFilterBuilders
{
  public static AdFilters.Builder create()
  {
    return new AdFilters.Builder();
  }
}
