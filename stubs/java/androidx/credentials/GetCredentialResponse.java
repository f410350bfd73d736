package androidx.credentials;

/**
 * Stand-in for Credential Manager: the credential the user chose.
 */
public class GetCredentialResponse {

    private final Credential credential;

    GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
