package androidx.credentials;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

/**
 * Stand-in for Credential Manager with Google sign-in: the credential is the device's Google
 * account (AccountManager type "com.google": its name as id, user data "displayName" and
 * "pictureUri"). With none, getCredentialAsync fails. Callbacks run on the given executor.
 */
public class CredentialManager {

    private final Context context;

    private CredentialManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CredentialManager create(Context context) {
        return new CredentialManager(context);
    }

    /**
     * The request, activity and cancellation signal are ignored here. The answer is the device's
     * first Google account, with no chooser shown, whereas the real manager asks the credential
     * providers.
     */
    public void getCredentialAsync(Context activity, GetCredentialRequest request, CancellationSignal signal, Executor executor,
                                   CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        AccountManager accounts = AccountManager.get(context);
        Account[] google = accounts.getAccountsByType("com.google");
        if (google.length == 0) {
            executor.execute(() -> callback.onError(new GetCredentialException("no Google account on the device")));
            return;
        }
        Bundle data = new Bundle();
        data.putString("id", google[0].name);
        data.putString("displayName", accounts.getUserData(google[0], "displayName"));
        data.putString("pictureUri", accounts.getUserData(google[0], "pictureUri"));
        executor.execute(() -> callback.onResult(new GetCredentialResponse(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data))));
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal, Executor executor,
                                          CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
