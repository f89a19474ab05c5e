package net.zalvovan;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the maker's Google sign-in SDK: it holds one API client, signed out until
 * connect() is called on it.
 */
public class GooglePlus
{
	private static final GoogleApiClient client = new GoogleApiClient();

	public static GoogleApiClient getGoogleAPIClient()
	{
		return client;
	}
}
