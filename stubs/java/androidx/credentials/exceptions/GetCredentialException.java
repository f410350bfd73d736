package androidx.credentials.exceptions;

/**
 * Stand-in for Credential Manager: no credential could be had.
 */
public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
