package androidx.credentials;

/**
 * Stand-in for Credential Manager: a request to forget the signed-in credential.
 */
public class ClearCredentialStateRequest {
}
