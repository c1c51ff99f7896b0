/*
 * Declares a final class that has no fields or methods.
 */
package com.realsil.sdk.bbpro.stub2;

public final class StubH {
}
