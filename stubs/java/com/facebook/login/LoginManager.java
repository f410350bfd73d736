package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookTokens;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's login: logIn starts Facebook's login activity for result
 * (LOGIN_REQUEST_CODE). An OK result with access_token (and user_id, name, picture, friends as a
 * JSON array, expires_in) signs the user in; a cancel is a cancel; anything else is an error.
 */
public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) manager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            try {
                AccessToken token = FacebookTokens.signIn(resultCode, data);
                callback.onSuccess(new LoginResult(token));
            } catch (Exception e) {
                callback.onError(new FacebookException("login failed: " + e.getMessage()));
            }
        });
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        FacebookTokens.signOut();
    }
}
