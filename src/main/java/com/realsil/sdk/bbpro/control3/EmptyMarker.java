/*
 * Declares a final class with no members beyond its implicit constructor.
 */
package com.realsil.sdk.bbpro.control3;

public final class EmptyMarker {
}
