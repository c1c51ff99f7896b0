/*
 * Declares an empty root interface that the other marker interfaces extend.
 */
package com.realsil.sdk.bbpro.marker;

public interface Marker {
}
