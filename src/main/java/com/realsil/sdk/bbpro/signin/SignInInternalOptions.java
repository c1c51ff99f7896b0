/*
 * Option type that SignInInternalClientBuilder expects. It overrides equals and hashCode.
 */
package com.realsil.sdk.bbpro.signin;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;

public final class SignInInternalOptions implements Api.ApiOptions {

    @Override
    public final boolean equals(@Nullable Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
