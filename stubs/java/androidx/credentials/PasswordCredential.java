package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for Credential Manager: a password credential (none is ever answered here).
 */
public class PasswordCredential extends Credential {
    PasswordCredential(Bundle data) {
        super("android.credentials.TYPE_PASSWORD_CREDENTIAL", data);
    }
}
