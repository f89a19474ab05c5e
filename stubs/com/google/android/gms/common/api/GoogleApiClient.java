package com.google.android.gms.common.api;

import android.util.Log;

/**
 * Stand-in for Google Play services' API client. Sign-in services are not rebuilt: connect signs in
 * (a test or run calls it), disconnect signs out; both are logged (tag "GoogleApiClient").
 */
public class GoogleApiClient
{
	private boolean connected;

	/**
	 * Connects at once with no callbacks, unlike Play services, which connects asynchronously.
	 */
	public void connect()
	{
		Log.i("GoogleApiClient", "connect");
		connected = true;
	}

	public void disconnect()
	{
		Log.i("GoogleApiClient", "disconnect");
		connected = false;
	}

	public boolean isConnected()
	{
		return connected;
	}
}
