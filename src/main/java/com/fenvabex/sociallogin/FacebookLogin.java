/*
 * Bridges Facebook login, friend listing and game requests to native code through
 * WJUtils.sendMessageToCpp. One instance registers a single LoginManager callback on its
 * CallbackManager. The isLogin flag, set by startLogin just before opening a login, tells that
 * callback whether a finished login should fetch the user profile or the friend list. Login and
 * invite results reach their callbacks only if the host forwards activity results to
 * onActivityResult. Both Graph requests run asynchronously and reply on the login id or the
 * friends id.
 */
package com.fenvabex.sociallogin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.fenvabex.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wj.utils.WJUtils;

/**
 * Facebook 登录。
 * 此 Module 添加时，需要同时添加 Facebook 相关依赖。
 * 配置 meta-data：
 * <meta-data android:name="com.facebook.sdk.ApplicationId" android:value="@string/facebook_app_id"/>
 * </>
 */
public class FacebookLogin implements ILogin, IFriends {
    private Activity mActivity;
    /**
     * Shared by the login callback and by every invite dialog; onActivityResult feeds it so that
     * their callbacks fire.
     */
    private CallbackManager manager;
    private static FacebookLogin instance;
    private boolean isLogin = false;//登录成功后是获取用户信息（true）还是获取好友列表（false）
    private FacebookLogin(Activity activity){
        this.mActivity = activity;
        // Only logs the signing key hashes and does not affect the SDK setup that follows.
        facebookHashKey(mActivity);
        FacebookSdk.sdkInitialize(mActivity, new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                LogUtils.D("FacebookSdk init");
            }
        });

        manager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(manager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                LogUtils.D("login facebook  onSuccess isLogin:" + isLogin);
                AccessToken token = loginResult.getAccessToken();
                // isLogin is true only when startLogin opened this login. A login opened by
                // startGetFriends, or any login with the flag still false, continues with the
                // friend list.
                if( isLogin){
                    getUserInfo(token);
                }else{
                    getFriends(token);
                }
                // Reset so that the next login takes the friends path unless startLogin sets the
                // flag again.
                isLogin = false;

            }

            @Override
            public void onCancel() {
                LogUtils.D("login facebook failed cancel");

                // Cancel replies "1" and error replies "0" on the id of the call that opened the
                // login, the login id or the friends id; success replies "id,name,photoUrl" on the
                // login id. isLogin is reset as after a success.
                WJUtils.sendMessageToCpp(isLogin ? SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN : SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS,"1");
                isLogin = false;
            }

            @Override
            public void onError(FacebookException error) {
                LogUtils.E("login facebook failed:" + error.toString());
                WJUtils.sendMessageToCpp(isLogin ? SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN : SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS,"0");
                isLogin = false;
            }
        });

    }

    /**
     * Logs one Base64 SHA digest for each signing signature of this package. A failed package
     * lookup or digest is caught and logs nothing.
     */
    private void facebookHashKey(Activity activity){
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT ends the output with a line break.
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);

                LogUtils.D("KeyHash:" + keyHash);

            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
    }

    /**
     * Asks the Graph API for id, name and picture and replies on the login id. For example, id 42
     * and name Player with no picture data give "42,Player," with an empty third field. A missing
     * picture or data object leaves the url empty. A missing id, name or url raises a
     * RuntimeException from the callback, and no reply is sent.
     */
    private void getUserInfo(AccessToken token){
        LogUtils.D("facebook getUserInfo");
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(object != null) {// 返回的结果
                            try {
                                LogUtils.E("getUserInfo--->" + object.toString());
                                String id = object.getString("id");
                                String name = object.getString("name");
                                String photoUrl = "";
                                JSONObject picture = object.optJSONObject("picture");
                                if (picture != null) {
                                    JSONObject data = picture.optJSONObject("data");
                                    if (data != null) {
                                        photoUrl = data.getString("url");
                                    }
                                }
                                String userInfo = id + "," + name + "," + photoUrl;
                                LogUtils.D("fb user info success.");
                                WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN, userInfo);
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                        } else {
                            // The request failed: the login is answered "0", as a login error.
                            WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_LOGIN, "0");
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * The Activity is used only when the instance is first created; later calls return that
     * instance with its first Activity.
     */
    public static FacebookLogin getInstance(Activity activity){
        if(instance == null){
            synchronized (FacebookLogin.class){
                instance = new FacebookLogin(activity);
            }
        }
        return instance;
    }

    @Override
    public void startLogin() {
        LogUtils.D("facebook startLogin");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token, or an expired one, a login is opened first and its callback fetches the
        // profile because isLogin is now true. A valid token skips the login and fetches the
        // profile at once.
        if(accessToken == null || accessToken.isExpired()){
            isLogin = true;
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("gaming_user_picture", "gaming_profile","user_friends"));
        }else{
            getUserInfo(accessToken);
        }
    }

    @Override
    public void logout() {
        LogUtils.D("facebook logout");
        // Clears the SDK login state only; nothing is sent to native code.
        LoginManager.getInstance().logOut();
    }

    /**
     * Must be called from the host's activity result, or the login and invite callbacks registered
     * on this manager never run.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        manager.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Replies on the friends id with the raw JSON array text of the Graph friends request, for
     * example "[]" when no friend is listed. A null array is answered with "1".
     */
    private void getFriends(AccessToken token) {
        LogUtils.D("facebook getFriends token--->" + token.toString());
        GraphRequest request = GraphRequest.newMyFriendsRequest(token, new GraphRequest.GraphJSONArrayCallback(){
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse response){
                if (jsonArray != null) {
                    // 自己应用注册 APPID 的朋友列表
                    LogUtils.D("jsonArray--->" + jsonArray);
                    LogUtils.D("GraphResponse--->" + response.toString());
                    WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS,jsonArray.toString());
                } else {
                    WJUtils.sendMessageToCpp(SocialLoginModule._ACTION_VOID_SOCIAL_FACEBOOK_GET_FRIENDS,"1");
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void startGetFriends(){
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Without a valid token this only opens a login. isLogin stays false, so the login
        // callback then fetches the friends, and any reply comes from that path.
        if (token == null || token.isExpired()){
            LoginManager.getInstance().logIn(mActivity, Arrays.asList("gaming_user_picture", "gaming_profile","user_friends"));
        }else {
            getFriends(token);
        }
    }

    @Override
    public void inviteFriend(String title,String message){
        LogUtils.I("inviteFriend title:"+title+", message:"+message);
        GameRequestContent content =
                new GameRequestContent.Builder()
                        .setTitle(title)
                        .setMessage(message)
                        .build();
        GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
        requestDialog.registerCallback(manager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        LogUtils.I("inviteFriend onSuccess:"+"requestId"+result.getRequestId()+",recipients"+result.getRequestRecipients());
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.I("inviteFriend onCancel");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtils.I("inviteFriend onError:"+error.toString());

                    }
                });
        LogUtils.I("inviteFriend dialog show");
        requestDialog.show(content);
    }
}
