/*
 * Defines a final class without any members, so it carries nothing.
 */
package com.realsil.sdk.bbpro.extras;

public final class ExtrasPlaceholder {
}
