/*
 * Something that can be disposed and asked whether it has been.
 */
package com.realsil.sdk.bbpro.disposables;

public interface ConditionalSubscriber {
   void dispose();

   boolean isDisposed();
}
