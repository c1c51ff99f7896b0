/*
 * Holds one static method that takes no arguments and does nothing.
 */
package com.realsil.sdk.bbpro.measurement;

public final class NoopHelperIndia {

    public static void noop() {
    }
}
