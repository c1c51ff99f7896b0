/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.realsil.sdk.bbpro.ktx;

public final class AndroidMarker {
}
