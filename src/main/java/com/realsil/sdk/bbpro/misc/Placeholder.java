/*
 * Declares an empty public class with no fields or methods.
 */
package com.realsil.sdk.bbpro.misc;

public class Placeholder {
}
