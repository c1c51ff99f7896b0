/*
 * Declares an empty interface extending Marker, with no methods added.
 */
package com.realsil.sdk.bbpro.marker;

public interface SubMarker extends Marker {
}
