/* Stand-in for Play In-App Review's ReviewManagerFactory. */
package com.google.android.play.core.review;

public final class ReviewManagerFactory {
	public static ReviewManager create(android.content.Context context) { return new ReviewManager(); }
}
