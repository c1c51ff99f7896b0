/*
 * Fusion-capable queue that can also be disposed as an RxJava Disposable.
 */
package com.realsil.sdk.bbpro.queue;

import io.reactivex.disposables.Disposable;

public interface FuseableQueue<T> extends FusionQueue<T>, Disposable {

}
