/*
 * Stand-in for Play In-App Review's ReviewManager. The review card is Play's own UI, not here:
 * the flow completes without showing it, as Play does when it decides not to.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() { return new Task<ReviewInfo>().setResult(new ReviewInfo()); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "launchReviewFlow");
        return new Task<Void>().setResult(null);
    }
}
