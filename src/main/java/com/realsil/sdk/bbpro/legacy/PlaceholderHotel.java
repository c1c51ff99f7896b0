/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.legacy;

public final class PlaceholderHotel {

}
