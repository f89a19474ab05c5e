package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the MobileAppTracker (MAT) attribution SDK: each call is logged (tag
 * "MobileAppTracker").
 */
public class MobileAppTracker
{
	public static MobileAppTracker init(Context context, String advertiserId, String conversionKey)
	{
		Log.i("MobileAppTracker", "init " + advertiserId);
		return new MobileAppTracker();
	}

	public void setReferralSources(Activity activity)
	{
		Log.i("MobileAppTracker", "setReferralSources " + activity.getClass().getSimpleName());
	}

	/**
	 * Only logs here; MobileAppTracker would report the session to its servers.
	 */
	public void measureSession()
	{
		Log.i("MobileAppTracker", "measureSession");
	}
}
