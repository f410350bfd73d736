package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's game request dialog: show starts Facebook's request activity
 * for result (REQUEST_CODE). An OK result with "request" (its id) and "to" (comma separated
 * recipients) is a success; a cancel is a cancel; anything else is an error.
 */
public class GameRequestDialog {

    public static final int REQUEST_CODE = 0xface + 7;
    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) manager).register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("request") != null) {
                String to = data.getStringExtra("to");
                callback.onSuccess(new Result(data.getStringExtra("request"), to == null ? List.of() : Arrays.asList(to.split(","))));
            } else {
                callback.onError(new FacebookException("game request failed"));
            }
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent("com.facebook.GAME_REQUEST").setPackage("com.facebook.katana")
                .putExtra("title", content.title).putExtra("message", content.message), REQUEST_CODE);
    }

    public static class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
