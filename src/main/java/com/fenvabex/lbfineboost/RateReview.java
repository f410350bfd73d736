/*
 * Wraps the Google Play in-app review API as a process-wide singleton. startReview creates the
 * ReviewManager and requests a ReviewInfo asynchronously. showRateReview launches the review flow
 * only once both the manager and the ReviewInfo exist, so calling it earlier, or after a failed
 * request, does nothing.
 */
package com.fenvabex.lbfineboost;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.fenvabex.utils.LogUtils;

public class RateReview {

    private final Context context;
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    private static RateReview singleton;

    public RateReview(Context context){
        // Keeps the application context, so the singleton does not hold on to the Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public static RateReview getInstance(Context context)
    {
        // Double-checked locking: the first caller's context is used, and later calls ignore their
        // argument.
        if (singleton == null) {
            synchronized (RateReview.class) {
                if (singleton == null) {
                    singleton = new RateReview(context);
                }
            }
        }

        return singleton;
    }

    public void startReview(){

        // Each call creates a new manager and starts a new request, replacing the ReviewInfo when
        // that request succeeds.
        manager= ReviewManagerFactory.create(context);

        manager.requestReviewFlow().addOnCompleteListener(task -> {
            // On failure reviewInfo keeps its previous value, null if no earlier request
            // succeeded, and showRateReview then does nothing.
            if(task.isSuccessful()){
                reviewInfo = task.getResult();
            }else{
                LogUtils.E("get Google review Fail..");
            }
        });


    }

    public void showRateReview(Activity activity){
        if(manager != null){
            if(reviewInfo != null){
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener( task -> {
                    // The flow has finished; continue regardless of the result.
                    LogUtils.D("Game on..");
                });
            }
        }
    }
}
