/*
 * Declares an empty final class with no fields or methods.
 */
package com.realsil.sdk.bbpro.accessibility;

public final class NodeStub {}
