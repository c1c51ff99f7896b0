/*
 * Declares two sign-in API descriptors, each pairing a name with its own client builder and client
 * key, plus profile and email scopes. The keys and builders are declared first, so static
 * initialization has set them before the Api instances that refer to them are built.
 */
package com.realsil.sdk.bbpro.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class SignIn {

    public static final Api.ClientKey signInClientKey = new Api.ClientKey<>();
    public static final Api.ClientKey internalClientKey = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder signInClientBuilder = new SignInClientBuilder();
    public static final Api.AbstractClientBuilder internalClientBuilder = new SignInInternalClientBuilder();

    public static final Scope profileScope = new Scope("profile");
    public static final Scope emailScope = new Scope("email");

    public static final Api signInApi = new Api<>("SignIn.API", signInClientBuilder, signInClientKey);

    public static final Api signInInternalApi = new Api<>("SignIn.INTERNAL_API", internalClientBuilder, internalClientKey);
}
