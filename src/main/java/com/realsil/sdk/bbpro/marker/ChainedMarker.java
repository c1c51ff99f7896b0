/*
 * Declares an empty interface extending SubMarker, with no methods added.
 */
package com.realsil.sdk.bbpro.marker;

public interface ChainedMarker extends SubMarker {
}
