package androidx.credentials;

/**
 * Stand-in for Credential Manager: a request for one of the given kinds of credential.
 */
public class GetCredentialRequest {

    public static class Builder {

        public Builder addCredentialOption(CredentialOption option) {
            return this;
        }

        public GetCredentialRequest build() {
            return new GetCredentialRequest();
        }
    }
}
