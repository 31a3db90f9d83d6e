/* Stand-in for AdMob's AdView: a blank grey banner; its lifecycle is logged (tag "AdView"). */
package com.google.android.gms.ads;

import android.util.Log;

public final class AdView extends android.view.View {
	public AdView(android.content.Context context) {
		super(context);
		setBackgroundColor(0xFFCCCCCC);
		setMinimumHeight(150);
	}

	public void setAdUnitId(String unitId) { setTag(unitId); }
	public void loadAd(AdLoadCallback<AdView> callback) { callback.onAdLoaded(this); }
	public void pause() { Log.i("AdView", "pause " + getTag()); }
	public void resume() { Log.i("AdView", "resume " + getTag()); }
	public void destroy() { Log.i("AdView", "destroy " + getTag()); }
}
