/*
 * Client builder paired with the internal sign-in API in SignIn. buildClient casts the options
 * object to SignInInternalOptions, which throws ClassCastException for any other type, and reads
 * SignInClientImpl.internalCode.
 */
package com.realsil.sdk.bbpro.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.realsil.sdk.bbpro.common.ClientSettings;
import com.realsil.sdk.bbpro.signinimpl.SignInClientImpl;

public final class SignInInternalClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                          Object optionsObject, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        SignInInternalOptions options = (SignInInternalOptions) optionsObject;
        int value = SignInClientImpl.internalCode;
        throw null;
    }
}
