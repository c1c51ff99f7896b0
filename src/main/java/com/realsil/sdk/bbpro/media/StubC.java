/*
 * Declares a final class that has no fields or methods.
 */
package com.realsil.sdk.bbpro.media;

public final class StubC {
}
