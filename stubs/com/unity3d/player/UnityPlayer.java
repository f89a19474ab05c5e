package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: UnitySendMessage hands a message to a game object's
 * script. Here each message is logged (tag "Unity") and kept in sent as {object, method, payload}
 * for a test or a run to read.
 */
public class UnityPlayer
{
	public static final List<String[]> sent = new ArrayList<String[]>();

	/**
	 * Nothing reaches a game object here, unlike Unity, which calls the named script method.
	 */
	public static void UnitySendMessage(String obj, String method, String msg)
	{
		Log.i("Unity", obj + "." + method + "(" + msg + ")");
		sent.add(new String[] { obj, method, msg });
	}
}
