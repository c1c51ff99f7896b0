/*
 * Defines a final class with no members, state or behavior.
 */
package com.realsil.sdk.bbpro.signals;

public final class SignalsPlaceholder {
}
