/*
 * Wraps the KeyedFrequencyCap.Builder constructor, passing the counter key, maximum count and
 * interval unchanged to a new builder on each call.
 */
package com.realsil.sdk.bbpro.adsvc;

import android.adservices.common.KeyedFrequencyCap;

import java.time.Duration;

public final class KeyedFrequencyCapBuilders
{
  public static KeyedFrequencyCap.Builder create(int adCounterKey, int maxCount, Duration interval)
  {
    return new KeyedFrequencyCap.Builder(adCounterKey, maxCount, interval);
  }
}
