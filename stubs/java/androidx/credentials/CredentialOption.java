package androidx.credentials;

/**
 * Stand-in for Credential Manager: what kind of credential a request asks for.
 */
public abstract class CredentialOption {
}
