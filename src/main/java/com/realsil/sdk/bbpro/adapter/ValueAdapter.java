package com.realsil.sdk.bbpro.adapter;

/** Converts values of type T to and from V; ZoneIdConverter declares it for ZoneId. */
public interface ValueAdapter<T, V> {
}
