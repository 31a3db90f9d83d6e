/*
 * Stand-in for Play In-App Review's ReviewManager. The review card is Play's own UI, which this
 * device does not have: a request gives a ReviewInfo, and launching the flow completes without
 * showing anything, as Play does when it decides not to show the card.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        task.setResult(new ReviewInfo());
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        Log.i("ReviewManager", "launchReviewFlow");
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
