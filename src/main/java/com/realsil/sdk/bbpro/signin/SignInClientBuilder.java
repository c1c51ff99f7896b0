/*
 * Builds the client for the public sign-in API as a SignInClientImpl from the given context,
 * looper, settings and callbacks.
 */
package com.realsil.sdk.bbpro.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.realsil.sdk.bbpro.common.ClientSettings;
import com.realsil.sdk.bbpro.signinimpl.SignInClientImpl;

public final class SignInClientBuilder extends Api.AbstractClientBuilder {

    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings,
                                          Object optionsObject, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        // Options of any other type make this cast throw ClassCastException. The cast value is not
        // passed to the client.
        SignInOptions options = (SignInOptions) optionsObject;
        // Extras come from clientSettings through createExtras, and the boolean argument is always
        // true.
        return new SignInClientImpl(context, looper, true, clientSettings, SignInClientImpl.createExtras(clientSettings), connectionCallbacks, connectionFailedListener);
    }
}
