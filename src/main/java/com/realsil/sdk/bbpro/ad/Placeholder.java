/*
 * Declares an empty final class with no members or behavior.
 */
package com.realsil.sdk.bbpro.ad;

public final class Placeholder {
}
