/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.measurement;

public final class ReservedTango {}
