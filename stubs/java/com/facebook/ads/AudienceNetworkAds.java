/* Stand-in for Facebook's Audience Network SDK, an ad service not rebuilt here: ads load at once, blank, and shown ads end at once. */
package com.facebook.ads;

public final class AudienceNetworkAds {
	public static void initialize(android.content.Context context) { }
}
