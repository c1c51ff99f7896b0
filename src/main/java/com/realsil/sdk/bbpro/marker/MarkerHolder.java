/*
 * Declares an empty Marker subtype that contains the empty NestedMarker interface.
 */
package com.realsil.sdk.bbpro.marker;

public interface MarkerHolder extends Marker {

    public interface NestedMarker extends Marker {

    }
}
