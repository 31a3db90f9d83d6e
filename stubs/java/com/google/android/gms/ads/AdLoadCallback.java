/* Stand-in for AdMob's AdLoadCallback. */
package com.google.android.gms.ads;

public interface AdLoadCallback<AdT> {
	void onAdLoaded(AdT ad);
}
