package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which hosts the player view. The engine is not rebuilt:
 * a plain Activity to extend.
 */
public class UnityPlayerActivity extends Activity
{
}
