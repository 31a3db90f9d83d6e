/* Stand-in for Play In-App Review's ReviewInfo: the ticket that one review flow launches with. */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
