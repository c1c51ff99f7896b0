/*
 * Returns a new FrequencyCapFilters.Builder from the Android ad services API on each call.
 */
package com.realsil.sdk.bbpro.adsvc;

import android.adservices.common.FrequencyCapFilters;

public final class FrequencyCapFilterBuilders
{
  public static FrequencyCapFilters.Builder create()
  {
    return new FrequencyCapFilters.Builder();
  }
}
