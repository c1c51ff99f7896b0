/*
 * Declares an empty interface extending ChainedMarker, with no methods added.
 */
package com.realsil.sdk.bbpro.marker;

public interface DeepMarker extends ChainedMarker {
}
