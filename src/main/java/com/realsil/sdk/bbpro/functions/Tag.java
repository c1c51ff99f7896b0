/*
 * Declares an empty interface with no methods to implement.
 */
package com.realsil.sdk.bbpro.functions;

public interface Tag {
}
