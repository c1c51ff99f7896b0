/*
 * Builds a Config from a context, a string key and an int size, each taken from its own provider.
 * The constructor and create only store the providers. get reads all three on every call and
 * passes them to newInstance, so each call returns a new Config.
 */
package com.realsil.sdk.bbpro.factory;

import android.content.Context;

import com.realsil.sdk.bbpro.di.Factory;
import com.realsil.sdk.bbpro.inject.Provider;

public final class ContextBoundFactory implements Factory<Config> {

    public final Provider<Context> contextProvider;
    public final Provider<String> keyProvider;
    public final Provider<Integer> sizeProvider;

    public ContextBoundFactory(
            Provider<Context> contextProvider,
            Provider<String> keyProvider,
            Provider<Integer> sizeProvider) {
        this.contextProvider = contextProvider;
        this.keyProvider = keyProvider;
        this.sizeProvider = sizeProvider;
    }

    public static ContextBoundFactory create(
            Provider<Context> contextProvider,
            Provider<String> keyProvider,
            Provider<Integer> sizeProvider) {
        return new ContextBoundFactory(contextProvider, keyProvider, sizeProvider);
    }

    public static Config newInstance(Context context, String key, int size) {
        return new Config(context, key, size);
    }

    @Override
    public Config get() {
        // sizeProvider yields an Integer that is unboxed to int for newInstance, so a null from it
        // throws NullPointerException here.
        return newInstance(
                contextProvider.get(),
                keyProvider.get(),
                sizeProvider.get()
        );
    }
}
