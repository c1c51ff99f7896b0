/*
 * Returns a new AdData.Builder from the Android ad services API on each call.
 */
package com.realsil.sdk.bbpro.adsvc;

import android.adservices.common.AdData;

public final class AdDataBuilders
{
  public static AdData.Builder create()
  {
    return new AdData.Builder();
  }
}
