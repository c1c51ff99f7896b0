/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.realsil.sdk.bbpro.placeholder;

public final class MarkerC {
}
