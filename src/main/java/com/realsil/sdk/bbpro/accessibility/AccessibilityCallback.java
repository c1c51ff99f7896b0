/*
 * Declares an empty interface, taken as an optional constructor argument by TransferOptions.
 */
package com.realsil.sdk.bbpro.accessibility;

public interface AccessibilityCallback {}
