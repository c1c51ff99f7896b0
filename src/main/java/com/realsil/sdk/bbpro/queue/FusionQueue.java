/*
 * SimpleQueue that adds requestFusion, which takes and returns an int mode.
 */
package com.realsil.sdk.bbpro.queue;

public interface FusionQueue<T> extends SimpleQueue<T> {

    int requestFusion(int mode);
}
