/*
 * Offers a static method that does nothing when it is called.
 */
package com.realsil.sdk.bbpro.audience;

public final class NoopHelper {
    public static void noop() {
    }
}
