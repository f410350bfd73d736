package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

/**
 * Stand-in for Google sign-in: asks Credential Manager for a Google ID credential.
 */
public class GetGoogleIdOption extends CredentialOption {

    public static class Builder {

        /**
         * These setters ignore their arguments here, while the real builder carries them into the
         * option.
         */
        public Builder setFilterByAuthorizedAccounts(boolean filter) {
            return this;
        }

        public Builder setServerClientId(String id) {
            return this;
        }

        public Builder setAutoSelectEnabled(boolean enabled) {
            return this;
        }

        public GetGoogleIdOption build() {
            return new GetGoogleIdOption();
        }
    }
}
