/*
 * A Single operator that transforms the success value of an upstream source. On each subscription,
 * subscribeActual wraps the downstream observer in a new MapObserver and subscribes that to the
 * source. onSubscribe and onError pass straight through. onSuccess applies the mapper and sends
 * its result downstream; a mapper exception or a null result becomes an onError instead.
 */
package com.realsil.sdk.bbpro.single;

import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import com.realsil.sdk.bbpro.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

public final class SingleMap<T, R> extends Single<R> {
    public final Function<? super T, ? extends R> mapper;
    public final SingleSource<? extends T> source;

    public SingleMap(SingleSource<? extends T> singleSource, Function<? super T, ? extends R> function) {
        this.source = singleSource;
        this.mapper = function;
    }

    @Override
    public void subscribeActual(SingleObserver<? super R> singleObserver) {
        this.source.subscribe(new MapObserver(singleObserver, this.mapper));
    }

    public static final class MapObserver<T, R> implements SingleObserver<T> {
        public final SingleObserver<? super R> downstream;
        public final Function<? super T, ? extends R> mapper;

        public MapObserver(SingleObserver<? super R> singleObserver, Function<? super T, ? extends R> function) {
            this.downstream = singleObserver;
            this.mapper = function;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            this.downstream.onSubscribe(disposable);
        }

        @Override
        public void onSuccess(T item) {
            R value;
            try {
                // A null result throws NullPointerException with this message, which the catch
                // below turns into onError.
                value = ObjectHelper.requireNonNull(this.mapper.apply(item), "The mapper function returned a null value.");
            } catch (Throwable error) {
                // Fatal errors, as classified by RxJava, are rethrown here instead of being
                // delivered downstream.
                Exceptions.throwIfFatal(error);
                onError(error);
                return;
            }
            // This call stays outside the try, so an exception thrown by the downstream is not
            // also sent to onError.
            this.downstream.onSuccess(value);
        }

        @Override
        public void onError(Throwable error) {
            this.downstream.onError(error);
        }
    }
}
