/* Stand-in for Play In-App Review's ReviewManager; Play's review card is not here: flows end without it. */
package com.google.android.play.core.review;

import com.google.android.gms.tasks.Task;

public class ReviewManager {
	public Task<ReviewInfo> requestReviewFlow() { return new Task<>(new ReviewInfo(), null); }
	public Task<Void> launchReviewFlow(android.app.Activity activity, ReviewInfo info) { return new Task<>(null, null); }
}
