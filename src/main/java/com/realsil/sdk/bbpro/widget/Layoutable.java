/*
 * Declares an interface with no methods of its own.
 */
package com.realsil.sdk.bbpro.widget;

public interface Layoutable
{}
