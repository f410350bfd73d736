package androidx.credentials.exceptions;

/**
 * Stand-in for Credential Manager: the credential state could not be cleared.
 */
public class ClearCredentialException extends Exception {
    public ClearCredentialException(String message) {
        super(message);
    }
}
