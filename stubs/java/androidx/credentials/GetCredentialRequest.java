package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Credential Manager: a request for one of the given kinds of credential.
 */
public class GetCredentialRequest {

    public final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> options) {
        credentialOptions = options;
    }

    public static class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        public GetCredentialRequest build() {
            return new GetCredentialRequest(options);
        }
    }
}
