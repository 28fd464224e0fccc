// Stand-in for Google Sign-In (no Play services here): what a sign-in asks for (email, scopes).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton(new Scope("profile")), false);

    private final Set<Scope> scopes;
    private final boolean requestEmail;

    private GoogleSignInOptions(Set<Scope> scopes, boolean requestEmail) {
        this.scopes = scopes;
        this.requestEmail = requestEmail;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{scopes=" + scopes + ", requestEmail=" + requestEmail + "}";
    }

    public static final class Builder {

        private final Set<Scope> scopes;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions options) {
            this.scopes = new LinkedHashSet<>(options.scopes);
            this.requestEmail = options.requestEmail;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            this.scopes.add(scope);
            Collections.addAll(this.scopes, scopes);
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(Collections.unmodifiableSet(new LinkedHashSet<>(scopes)), requestEmail);
        }
    }
}
