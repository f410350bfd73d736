package androidx.credentials;

/**
 * Stand-in for Credential Manager: told a request's result or error.
 */
public interface CredentialManagerCallback<R, E> {
    void onResult(R result);

    void onError(E e);
}
