/*
 * Extends Api.Client with a step that resolves the connection and a handler for sign-in results.
 */
package com.realsil.sdk.bbpro.signin;

import com.google.android.gms.common.api.Api;
import com.realsil.sdk.bbpro.signinimpl.SignInResult;

public interface SignInClient extends Api.Client {

    void resolveConnection();

    void handleResponse(SignInResult signInResult);
}
