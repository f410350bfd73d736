package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play in-app review: a request completes with review info; a launch completes and
 * is recorded (launches counts them).
 */
public class ReviewManager {

    public static int launches;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        launches++;
        Log.d("ReviewManager", "review flow launched");
        return Tasks.forResult(null);
    }
}
