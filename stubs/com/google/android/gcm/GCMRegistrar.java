package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar. The push server is not rebuilt: register makes
 * a registration id here (the sender id and a random UUID) and sends it, as the server's reply
 * would come, to the app's service <package>.GCMIntentService. That service (GCMBaseIntentService)
 * keeps the id on the device, where getRegistrationId reads it. Other calls are logged (tag "GCM").
 */
public final class GCMRegistrar
{
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	/**
	 * Only logs here, while the GCM library throws when the device cannot use GCM, and
	 * checkManifest throws when the manifest lacks what it needs.
	 */
	public static void checkDevice(Context context)
	{
		Log.i("GCM", "checkDevice");
	}

	public static void checkManifest(Context context)
	{
		Log.i("GCM", "checkManifest");
	}

	public static String getRegistrationId(Context context)
	{
		return prefs(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	public static void register(Context context, String senderId)
	{
		Log.i("GCM", "register " + senderId);
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, senderId + ":" + UUID.randomUUID());
		context.startService(intent);
	}

	public static void onDestroy(Context context)
	{
		Log.i("GCM", "onDestroy");
	}

	static void setRegistrationId(Context context, String regId)
	{
		prefs(context).edit().putString(EXTRA_REGISTRATION_ID, regId).apply();
	}

	private static SharedPreferences prefs(Context context)
	{
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE);
	}
}
