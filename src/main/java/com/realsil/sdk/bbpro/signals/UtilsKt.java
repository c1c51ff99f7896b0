/*
 * Offers a static noop method that takes nothing and does nothing.
 */
package com.realsil.sdk.bbpro.signals;

public final class UtilsKt {
    public static void noop() {
    }
}
