package com.google.android.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the GCM client library's base service. It takes the registration intent that
 * GCMRegistrar.register sends, keeps the id on the device and hands it to onRegistered. The work
 * is done at once in onStartCommand rather than on a worker thread.
 */
public abstract class GCMBaseIntentService extends Service
{
	protected abstract void onRegistered(Context context, String registrationId);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Every intent is read as a registration reply, unlike the GCM library, which also
		// delivers messages and errors.
		String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		GCMRegistrar.setRegistrationId(this, regId);
		onRegistered(this, regId);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
