/*
 * Final class with no members beyond its implicit default constructor.
 */
package com.realsil.sdk.bbpro.settings;

public final class EmptyHolder {}
