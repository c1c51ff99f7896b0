package com.realsil.sdk.bbpro.stub;

/**
 * Holds no state; its only member is the static check method.
 */
public final class Placeholder {
    // Always throws a NullPointerException
    public static final boolean check(Placeholder placeholder) {
        throw null;
    }
}
