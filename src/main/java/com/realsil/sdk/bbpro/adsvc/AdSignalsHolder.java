/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.adsvc;

public final class AdSignalsHolder
{}
