package androidx.credentials;

import android.os.Bundle;

/**
 * Stand-in for Credential Manager: a passkey credential (none is ever answered here).
 */
public class PublicKeyCredential extends Credential {
    PublicKeyCredential(Bundle data) {
        super("androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL", data);
    }
}
