/*
 * Callback that receives a changed true or false status.
 */
package com.realsil.sdk.bbpro.numbers;

public interface BooleanListener {
   void onChanged(boolean status);
}
