package com.realsil.sdk.bbpro.wf;

/** Short name of kotlin.jvm.internal.DefaultConstructorMarker: the unused last parameter of default-argument constructors. */
public final class g {
    private g() {
    }
}
