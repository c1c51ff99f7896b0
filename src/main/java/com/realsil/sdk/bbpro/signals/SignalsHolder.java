/*
 * Declares a final class with no fields, methods or state.
 */
package com.realsil.sdk.bbpro.signals;

public final class SignalsHolder {
}
