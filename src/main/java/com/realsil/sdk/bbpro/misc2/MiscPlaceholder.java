/*
 * Defines an empty final class with no members or behavior.
 */
package com.realsil.sdk.bbpro.misc2;

public final class MiscPlaceholder {
}
