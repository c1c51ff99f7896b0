/*
 * Provides a static no-argument method whose body does nothing when called.
 */
package com.realsil.sdk.bbpro.v2;

public final class AdSelectionReset {
    public static void reset() {
    }
}
