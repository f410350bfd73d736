/*
 * Signs in with a Google ID token through the Credential Manager and replies to native code on the
 * Google login id: "id,displayName,photoUrl" on success and "0" on failure. The constructor builds
 * one credential request from the googleLoginClientId meta-data value, and every startLogin reuses
 * that request together with one shared cancellation signal. logout clears the stored credential
 * state and only logs the outcome. isInstallGooglePlay answers "1" or "0" depending on whether a
 * fixed package is installed.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.fenvabex.modules.ModuleProvider;
import com.fenvabex.utils.LogUtils;
import com.fenvabex.utils.MetaDataUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wj.utils.WJUtils;

public class GoogleLogin implements ILogin {
    /**
     * Holds the Activity given when the instance was created, typed as Context; this is the
     * context handed to getCredentialAsync.
     */
    private Context mActivity;

    private final CredentialManager credentialManager;
    private final GetCredentialRequest getCredRequest;
    private final GetGoogleIdOption googleIdOption;
    /**
     * Created once and passed to every login request. This class never calls cancel on it, so its
     * listener only logs if cancel is triggered elsewhere.
     */
    private final CancellationSignal cancellationSignal;


    private static GoogleLogin instance;

    /**
     * The Activity is used only when the instance is first created; later calls ignore it.
     */
    public static GoogleLogin getInstance(Activity activity) {
        if (instance == null) {
            synchronized (GoogleLogin.class) {
                instance = new GoogleLogin(activity);
            }
        }
        return instance;
    }

    private GoogleLogin(Activity activity) {
        this.mActivity = activity;

        credentialManager = CredentialManager.create(activity);
        // Read from meta-data and set as the server client id on the option below.
        String googleLoginClientId = MetaDataUtils.getValueCaseToString("googleLoginClientId");
        // setFilterByAuthorizedAccounts(false) offers any Google account on the device, not only
        // accounts that signed in before. setAutoSelectEnabled(true) allows a single eligible
        // account to be picked without showing the chooser.
        googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                // Your server's client ID, not your Android client ID.
                .setServerClientId(googleLoginClientId)
                .setAutoSelectEnabled(true)
                .build();
        // Create the Credential Manager request
        getCredRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(()->LogUtils.D("Credential Canceled."));
    }

    @Override
    public void startLogin() {
        // Each call creates a new single-thread executor, and the callbacks run on that thread
        // rather than the main thread, so handleSignIn and sendMessageToCpp run off the UI thread.
        // The callback shuts it down, so its thread ends after the answer.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        credentialManager.getCredentialAsync(mActivity, getCredRequest, cancellationSignal, executor, new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
            @Override
            public void onResult(GetCredentialResponse result) {
                executor.shutdown();
                LogUtils.D("Credential result success.");
                handleSignIn(result);
            }

            @Override
            public void onError(GetCredentialException e) {
                executor.shutdown();
                loginFailed(e.toString());
            }
        });
    }

    @Override
    public void logout() {
        // Uses its own single-thread executor, which is shut down in either callback; native code
        // gets no reply either way.
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        CancellationSignal signal = new CancellationSignal();
        signal.setOnCancelListener(()->LogUtils.D("logout cancellationSignal cancel."));
        ExecutorService executor = Executors.newSingleThreadExecutor();
        credentialManager.clearCredentialStateAsync(clearRequest,signal, executor, new CredentialManagerCallback<Void, ClearCredentialException>() {
            @Override
            public void onResult(Void result) {
                executor.shutdown();
                LogUtils.I("ClearCredential success.");
            }

            @Override
            public void onError(ClearCredentialException e) {
                executor.shutdown();
                LogUtils.E("ClearCredential onError." +e);
            }
        });
    }

    /**
     * Only a custom credential of the Google ID token type leads to a success reply. Public-key
     * and password credentials, and custom credentials of another type, are only logged, so native
     * code gets no reply for them. Any other credential is answered with "0".
     */
    private void handleSignIn(GetCredentialResponse result) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        if (credential instanceof PublicKeyCredential) {
            LogUtils.D("handleSignIn PublicKeyCredential");
        } else if (credential instanceof PasswordCredential) {
            LogUtils.D("handleSignIn PasswordCredential");
        } else if (credential instanceof CustomCredential) {
            if (credential.getType().equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                loginSuccess(googleIdTokenCredential);
            }
        } else {
            LogUtils.D("handleSignIn Unexpected type of credential");
            loginFailed("handleSignIn Unexpected type of credential");
        }
    }

    /**
     * Builds "id,displayName,photoUrl". Without a picture the third field is empty, so id 123 with
     * display name Player gives "123,Player,".
     */
    private void loginSuccess(GoogleIdTokenCredential googleIdTokenCredential){
        Uri photoUrl = googleIdTokenCredential.getProfilePictureUri();
        String userInfo;
        if (photoUrl==null) {
            LogUtils.D("google user info photoUrl is empty.");
            userInfo =  googleIdTokenCredential.getId() + "," + googleIdTokenCredential.getDisplayName() + ",";
        }else{
            userInfo =  googleIdTokenCredential.getId() + "," + googleIdTokenCredential.getDisplayName() + "," + photoUrl;
        }
        LogUtils.D("google user info success." + userInfo);
        WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_GOOGLE_LOGIN, userInfo);
    }
    /**
     * The error text is only logged; native code receives just "0".
     */
    private void loginFailed(String error){
        LogUtils.E("google loginFailed:" + error);
        WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_GOOGLE_LOGIN,"0");
    }

    /**
     * Uses the provider's current activity rather than a stored one, so it works without creating
     * a GoogleLogin instance.
     */
    public static String isInstallGooglePlay(){
        final String googleApps = "com.android.vending";
        return isPackageExisted(ModuleProvider.get().activity,googleApps) ? "1" : "0";
    }

    //遍历包名，查找指定包名是否存在
    private static boolean isPackageExisted(Context context, String pkg_name ){
        // 内部通过PackageManager来获取指定包名安装信息，得到自己的应用包名进行判断是否存在
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        // Linear scan over the names of all installed packages. It returns false when the list is
        // empty or when no name matches.
        for(int i = 0;i < pinfo.size();i++){
            if(TextUtils.equals( pinfo.get(i).packageName, pkg_name)){
                return true;
            }
        }
        return false;
    }
}
