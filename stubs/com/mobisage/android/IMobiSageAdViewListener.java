/*
 * Each callback receives the ad view that reports it.
 */
package com.mobisage.android;

/** Stand-in for the MobiSage ad SDK's ad listener. */
public interface IMobiSageAdViewListener {
	void onMobiSageAdViewClick(Object adView);

	void onMobiSageAdViewClose(Object adView);

	void onMobiSageAdViewError(Object adView);

	void onMobiSageAdViewHide(Object adView);

	void onMobiSageAdViewShow(Object adView);
}
