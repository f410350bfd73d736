/*
 * Wraps the Play In-App Review flow in one shared object. startReview asks the review manager for
 * a ReviewInfo in the background and stores it. showRateReview launches the review on the given
 * Activity only once both the manager and that ReviewInfo are held, so startReview must have been
 * called and must have succeeded first; otherwise it does nothing.
 */
package com.fenvabex.rate;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.fenvabex.utils.LogUtils;

public class RateReview {
    private static RateReview singleton;
    private final Context context;
    //google review
    private ReviewManager manager;
    private ReviewInfo reviewInfo;
    public RateReview(Context context) {
        // Only the application context is kept, so the shared instance does not hold on to the
        // Activity that first asked for it.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static RateReview getInstance(Context context){
        if (singleton == null){
            synchronized (RateReview.class){
                if(singleton == null){
                    singleton = new RateReview(context);
                }
            }
        }
        return singleton;
    }
    public void startReview() {
        // new Google review manger
        manager = ReviewManagerFactory.create(context);

        //request review flow
        Task<ReviewInfo> request = manager.requestReviewFlow();

        //add listener
        request.addOnCompleteListener((Task<ReviewInfo> task) -> {
            if (task.isSuccessful()) {
                 // Kept for showRateReview; a failed request leaves any earlier ReviewInfo in
                 // place.
                 reviewInfo = task.getResult();
            } else {
                LogUtils.E("get Google review Fail..");
            }
        });
    }

    public void showRateReview(Activity activity){
        if ((manager != null) && (reviewInfo != null)){
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener((task) -> LogUtils.D("Game on.."));
        }

    }

}
