/*
 * Predicate deciding whether a scanned object passes an optional filter item.
 */
package com.evsaza.jlab.platform.bes.sdk.sdk.scan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ScanFilter {
    boolean filter(@NonNull Object o, @Nullable Object filterItem);
}
