package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for Credential Manager: a credential of a provider's own type.
 */
public class CustomCredential extends Credential {
    public CustomCredential(String type, Bundle data) {
        super(type, data);
    }
}
