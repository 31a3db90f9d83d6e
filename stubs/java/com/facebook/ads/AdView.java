/* Stand-in for Audience Network's AdView: a blank grey banner. */
package com.facebook.ads;

public final class AdView extends android.view.View {
	private AdListener m_kListener;

	public AdView(android.content.Context context, String placementId) {
		super(context);
		setBackgroundColor(0xFFCCCCCC);
		setMinimumHeight(150);
	}

	public void setAdListener(AdListener listener) { m_kListener = listener; }
	public void loadAd() { m_kListener.onAdLoaded(); }
	public void destroy() { }
}
