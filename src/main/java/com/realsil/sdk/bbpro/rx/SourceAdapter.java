/*
 * Exposes an ObservableSource as a Flowable by wrapping each downstream Subscriber in a
 * SubscriberBridge. The bridge forwards onNext, onError and onComplete unchanged. In onSubscribe
 * it stores the upstream handle, then hands itself to the downstream as its Subscription so the
 * downstream can cancel. Cancelling disposes the stored handle, so cancel works only after
 * onSubscribe has run.
 */
package com.realsil.sdk.bbpro.rx;

import com.realsil.sdk.bbpro.disposables.ConditionalSubscriber;
import com.realsil.sdk.bbpro.reactive.Flowable;
import com.realsil.sdk.bbpro.reactive.MaybeObserver;
import com.realsil.sdk.bbpro.reactive.ObservableSource;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public final class SourceAdapter<T> extends Flowable<T> {
    public final ObservableSource<T> source;

    public SourceAdapter(ObservableSource<T> observableSource) {
        this.source = observableSource;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> subscriber) {
        this.source.subscribe(new SubscriberBridge(subscriber));
    }

    public static final class SubscriberBridge<T> implements MaybeObserver<T>, Subscription {
        public final Subscriber<? super T> downstream;
        /**
         * Set in onSubscribe; cancel disposes it.
         */
        public ConditionalSubscriber subscription;

        public SubscriberBridge(Subscriber<? super T> subscriber) {
            this.downstream = subscriber;
        }

        @Override
        public void onSubscribe(ConditionalSubscriber conditionalSubscriber) {
            this.subscription = conditionalSubscriber;
            // The handle is stored first so that a cancel issued from within
            // downstream.onSubscribe already finds it.
            this.downstream.onSubscribe(this);
        }

        @Override
        public void onNext(T t) {
            this.downstream.onNext(t);
        }

        @Override
        public void onError(Throwable th) {
            this.downstream.onError(th);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        // Requests are not forwarded; the source pushes without backpressure
        @Override
        public void request(long j) {
        }

        @Override
        public void cancel() {
            this.subscription.dispose();
        }
    }
}
