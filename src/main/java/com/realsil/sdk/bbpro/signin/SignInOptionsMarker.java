/*
 * Declares an empty final class, used as the last constructor parameter type of SignInOptions.
 */
package com.realsil.sdk.bbpro.signin;

public final class SignInOptionsMarker {}
