package com.google.android.libraries.identity.googleid;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for Google sign-in: the Google account that signed in.
 */
public class GoogleIdTokenCredential {

    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";

    private final Bundle data;

    private GoogleIdTokenCredential(Bundle data) {
        this.data = data;
    }

    /**
     * Wraps any bundle unchecked, while the real createFrom throws GoogleIdTokenParsingException
     * on data it can't read.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return data.getString("id");
    }

    public String getDisplayName() {
        return data.getString("displayName");
    }

    public Uri getProfilePictureUri() {
        String uri = data.getString("pictureUri");
        return uri == null ? null : Uri.parse(uri);
    }
}
