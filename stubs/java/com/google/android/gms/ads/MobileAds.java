/* Stand-in for AdMob, an ad service not rebuilt here: ads load at once, blank, and shown ads end at once. */
package com.google.android.gms.ads;

public final class MobileAds {
	public static void initialize(android.content.Context context) { }
}
