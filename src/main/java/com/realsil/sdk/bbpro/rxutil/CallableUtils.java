/*
 * Handles a source that is a Callable without an ordinary subscription. Each method calls the
 * Callable at once on the caller's thread, maps a non-null value to a Single, Maybe or Completable
 * source and subscribes the given observer to it. A null value completes the observer with no
 * items, and an exception from the Callable or the mapper reaches the observer's onError. Each
 * returns false only when the source is not a Callable, leaving the caller to subscribe in the
 * usual way.
 */
package com.realsil.sdk.bbpro.rxutil;

import io.reactivex.CompletableObserver;
import io.reactivex.CompletableSource;
import io.reactivex.MaybeSource;
import io.reactivex.Observer;
import io.reactivex.SingleSource;
import io.reactivex.exceptions.Exceptions;
import com.realsil.sdk.bbpro.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.operators.maybe.MaybeToObservable;
import io.reactivex.internal.operators.single.SingleToObservable;

import java.util.concurrent.Callable;

public final class CallableUtils {

    public static <T, R> boolean callableToSingle(Object callableSource, Function<? super T, ? extends SingleSource<? extends R>> mapper, Observer<? super R> s) {
        // True means the observer has already been terminated or subscribed here; false means
        // nothing was done to it.
        if (callableSource instanceof Callable<?>) {

            Callable<T> callable = (Callable<T>) callableSource;
            SingleSource<? extends R> r;

            try {
                T v = callable.call();

                // A null from the Callable counts as an empty source and is never passed to the
                // mapper.
                if (v != null) {
                    r = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null SingleSource");
                } else {
                    r = null;
                }
            } catch (Throwable t) {
                // Fatal errors such as VirtualMachineError are rethrown; anything else, including
                // the NullPointerException for a null mapper result, goes to onError.
                Exceptions.throwIfFatal(t);
                // EmptyDisposable.error calls onSubscribe with an empty disposable before onError,
                // so the observer still sees onSubscribe first.
                EmptyDisposable.error(t, s);
                return true;
            }

            if (r == null) {
                EmptyDisposable.complete(s);
            } else {
                // SingleToObservable.create wraps the Observer so the single success value arrives
                // as onNext followed by onComplete.
                r.subscribe(SingleToObservable.create(s));
            }

            return true;
        }
        return false;
    }

    public static <T, R> boolean callableToMaybe(Object callableSource, Function<? super T, ? extends MaybeSource<? extends R>> mapper, Observer<? super R> s) {
        if (callableSource instanceof Callable<?>) {

            Callable<T> callable = (Callable<T>) callableSource;
            MaybeSource<? extends R> r;

            try {
                T v = callable.call();

                if (v != null) {
                    r = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null MaybeSource");
                } else {
                    r = null;
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                EmptyDisposable.error(t, s);
                return true;
            }

            if (r == null) {
                EmptyDisposable.complete(s);
            } else {
                // MaybeToObservable.create likewise turns a success into onNext plus onComplete
                // and an empty Maybe into onComplete alone.
                r.subscribe(MaybeToObservable.create(s));
            }

            return true;
        }
        return false;
    }

    public static <T> boolean callableToCompletable(Object callableSource, Function<? super T, ? extends CompletableSource> mapper, CompletableObserver s) {
        if (callableSource instanceof Callable<?>) {

            Callable<T> callable = (Callable<T>) callableSource;
            CompletableSource r;

            try {
                T v = callable.call();

                if (v != null) {
                    r = ObjectHelper.requireNonNull(mapper.apply(v), "The mapper returned a null CompletableSource");
                } else {
                    r = null;
                }
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                EmptyDisposable.error(t, s);
                return true;
            }

            if (r == null) {
                EmptyDisposable.complete(s);
            } else {
                // A CompletableObserver fits the CompletableSource directly, so no adapter is
                // needed here.
                r.subscribe(s);
            }

            return true;
        }
        return false;
    }
}
