/* Stand-in for Audience Network's AdListener. */
package com.facebook.ads;

public interface AdListener {
	void onAdLoaded();
}
