package com.crittercism.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Crittercism crash reporting SDK: each call is logged (tag "Crittercism").
 */
public class Crittercism
{
	/**
	 * Only logs here; the Crittercism SDK starts crash reporting.
	 */
	public static void initialize(Context context, String appId)
	{
		Log.i("Crittercism", "initialize " + appId);
	}

	public static void setUsername(String username)
	{
		Log.i("Crittercism", "setUsername " + username);
	}
}
