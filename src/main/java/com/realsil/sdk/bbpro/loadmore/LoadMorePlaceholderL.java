/*
 * Declares only an empty final class with no fields, constructors or methods.
 */
package com.realsil.sdk.bbpro.loadmore;

public final class LoadMorePlaceholderL {
}
