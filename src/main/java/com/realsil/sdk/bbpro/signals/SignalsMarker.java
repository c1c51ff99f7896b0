/*
 * An empty final class; it holds no members and does nothing.
 */
package com.realsil.sdk.bbpro.signals;

public final class SignalsMarker {
}
