package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

/**
 * Stand-in for Google sign-in: asks Credential Manager for a Google ID credential.
 */
public class GetGoogleIdOption extends CredentialOption {

    public final boolean filterByAuthorizedAccounts;
    public final String serverClientId;
    public final boolean autoSelectEnabled;

    private GetGoogleIdOption(Builder builder) {
        filterByAuthorizedAccounts = builder.filterByAuthorizedAccounts;
        serverClientId = builder.serverClientId;
        autoSelectEnabled = builder.autoSelectEnabled;
    }

    public static class Builder {
        private boolean filterByAuthorizedAccounts;
        private String serverClientId;
        private boolean autoSelectEnabled;

        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            filterByAuthorizedAccounts = filter;
            return this;
        }

        public Builder setServerClientId(String id) {
            serverClientId = id;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            autoSelectEnabled = enabled;
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption(this);
        }
    }
}
