package com.realsil.sdk.bbpro.queue;

import com.realsil.sdk.bbpro.disposables.Handle;

/**
 * Joins FusionQueue and Handle into one type and adds no members.
 */
public interface FuseableQueue<T> extends FusionQueue<T>, Handle {

}
