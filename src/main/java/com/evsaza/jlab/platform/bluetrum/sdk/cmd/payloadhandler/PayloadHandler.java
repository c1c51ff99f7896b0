/*
 * Base for the reply parsers: it holds the raw payload bytes, which each subclass turns into a
 * typed result in call(), run as a Callable.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.cmd.payloadhandler;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;

public abstract class PayloadHandler<T> implements Callable<T> {

    public final byte[] payload;

    public PayloadHandler(@NonNull byte[] payload) {
        this.payload = payload;
    }

    @NonNull
    public byte[] getPayload() {
        return payload;
    }
}
