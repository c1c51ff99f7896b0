/*
 * Holds one static method that takes no arguments and does nothing.
 */
package com.realsil.sdk.bbpro.measurement;

public final class NoopHelperLima {

    public static void noop() {
    }
}
