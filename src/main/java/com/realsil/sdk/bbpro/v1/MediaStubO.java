/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.realsil.sdk.bbpro.v1;

public final class MediaStubO {
}
