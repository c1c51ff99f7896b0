/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.realsil.sdk.bbpro.v2;

public final class AdSelectionStubJ0 {
}
