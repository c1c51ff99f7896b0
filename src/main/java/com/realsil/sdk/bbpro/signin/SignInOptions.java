/*
 * Value type holding sign-in request settings: three flags, a hosted-domain restriction flag, an
 * optional client id, account and hosted domain, and two optional durations. All fields are final
 * and set once in the constructor. DEFAULT has every flag false and every reference null. equals
 * and hashCode both cover the same nine fields.
 */
package com.realsil.sdk.bbpro.signin;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Api;
import com.realsil.sdk.bbpro.common.ObjectHelper;

public final class SignInOptions implements Api.ApiOptions {

    @NonNull
    public static final SignInOptions DEFAULT = new SignInOptions(false, false, null, false, null, null, false, null, null, null);

    public final boolean serverAuthRequested;
    public final boolean idTokenRequested;
    public final boolean forceCodeExchange;

    @Nullable
    public final String serverClientId;
    @Nullable
    public final String accountName;
    @Nullable
    public final String hostedDomain;
    public final boolean hostedDomainRestricted;

    @Nullable
    public final Long timeoutMillis;
    @Nullable
    public final Long maxAgeMillis;

    /**
     * Stores each argument as given, without checks. Any reference field may be null, and marker
     * is not stored.
     */
    public SignInOptions(boolean serverAuthRequested, boolean idTokenRequested, String serverClientId,
                         boolean forceCodeExchange, String accountName, String hostedDomain,
                         boolean hostedDomainRestricted, Long timeoutMillis, Long maxAgeMillis, SignInOptionsMarker marker) {
        this.serverAuthRequested = serverAuthRequested;
        this.idTokenRequested = idTokenRequested;
        this.serverClientId = serverClientId;
        this.forceCodeExchange = forceCodeExchange;
        this.hostedDomainRestricted = hostedDomainRestricted;
        this.accountName = accountName;
        this.hostedDomain = hostedDomain;
        this.timeoutMillis = timeoutMillis;
        this.maxAgeMillis = maxAgeMillis;
    }
    @Override
    public final boolean equals(@Nullable Object obj) {
        // A reference to the same instance is equal without comparing fields.
        if (obj == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false. The class is final, so no
        // subclass can break symmetry.
        if (!(obj instanceof SignInOptions)) {
            return false;
        }
        SignInOptions signInOptions = (SignInOptions) obj;
        // Booleans are compared directly. Strings and Longs go through ObjectHelper.equal rather
        // than ==, which avoids comparing boxed Long values by identity.
        return serverAuthRequested == signInOptions.serverAuthRequested &&
                idTokenRequested == signInOptions.idTokenRequested && ObjectHelper.equal(serverClientId, signInOptions.serverClientId) && forceCodeExchange == signInOptions.forceCodeExchange && hostedDomainRestricted == signInOptions.hostedDomainRestricted && ObjectHelper.equal(accountName, signInOptions.accountName) && ObjectHelper.equal(hostedDomain, signInOptions.hostedDomain) && ObjectHelper.equal(timeoutMillis, signInOptions.timeoutMillis) && ObjectHelper.equal(maxAgeMillis, signInOptions.maxAgeMillis);
    }

    @Override
    public final int hashCode() {
        // The booleans are boxed so that all nine fields, the same set that equals compares, pass
        // to ObjectHelper.hashCode as objects.
        return ObjectHelper.hashCode(Boolean.valueOf(serverAuthRequested), Boolean.valueOf(idTokenRequested), serverClientId, Boolean.valueOf(forceCodeExchange), Boolean.valueOf(hostedDomainRestricted), accountName, hostedDomain, timeoutMillis, maxAgeMillis);
    }
}
