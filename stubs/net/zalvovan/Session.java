package net.zalvovan;

import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the maker's sign-in session: the game forwards lifecycle events and activity results
 * to it; each is logged (tag "Session").
 */
public class Session
{
	private static final Session instance = new Session();

	public static Session getInstance()
	{
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("Session", "onActivityResult " + requestCode + " " + resultCode);
	}

	public void onResume()
	{
		Log.i("Session", "onResume");
	}

	public void onPause()
	{
		Log.i("Session", "onPause");
	}

	public void onStop()
	{
		Log.i("Session", "onStop");
	}

	public void onDestroy()
	{
		Log.i("Session", "onDestroy");
	}
}
