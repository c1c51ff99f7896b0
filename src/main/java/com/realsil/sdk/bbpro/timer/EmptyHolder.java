package com.realsil.sdk.bbpro.timer;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public final class EmptyHolder {
}
