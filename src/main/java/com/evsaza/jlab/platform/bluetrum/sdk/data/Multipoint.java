/*
 * Holds endpoints in its own ArrayList, filled by copying the given list, so a null argument
 * throws NullPointerException. getEndpoints returns that internal list, which callers can still
 * modify.
 */
package com.evsaza.jlab.platform.bluetrum.sdk.data;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Multipoint {

    public final List<SinglePoint> endpoints = new ArrayList<>();

    public Multipoint(@NonNull List<SinglePoint> endpoints) {
        this.endpoints.addAll(endpoints);
    }

    public List<SinglePoint> getEndpoints() {
        return endpoints;
    }
}
