/*
 * Each request keeps its answer as a Runnable that executeAsync posts to the main looper;
 * setParameters ignores its bundle, whereas the Facebook SDK sends parameters such as fields.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph API: answers /me and /me/friends from the profile and
 * friends that the token's login result carried, on the main thread, later.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray array, GraphResponse response);
    }

    private final Runnable answer;

    private GraphRequest(Runnable answer) {
        this.answer = answer;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> {
            try {
                JSONObject me = new JSONObject().put("id", token.userId).put("name", token.name);
                if (!token.pictureUrl.isEmpty()) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", token.pictureUrl)));
                }
                callback.onCompleted(me, new GraphResponse(me.toString()));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(e.toString()));
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(() -> callback.onCompleted(token.friends, new GraphResponse(String.valueOf(token.friends))));
    }

    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
