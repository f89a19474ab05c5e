/*
 * Starts the app's launcher activity under Robolectric on a faked device, calls six of
 * UnityActivity's methods in turn, then prints every reply collected in UnityPlayer.sent. The
 * device setup must come before the activity is built, so that anything the activity reads while
 * starting already sees Wi-Fi and the registered disk stats.
 */
package com.zalvovan.battlesbgb;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the Unity engine's part and no more. Android (Robolectric) starts UnityActivity
 * from its launcher intent; then the game's scripts call a few of its methods and the replies
 * Unity gets are printed. Run: mvn -B -q test -Dtest=UnityStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class UnityStart
{
	@Test
	public void start()
	{
		Application app = RuntimeEnvironment.getApplication();
		// the device: on Wi-Fi (Robolectric's default network has no type name) with 1 GB free
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
		// getTypeName() returns this field, so writing it by reflection is what gives the network
		// its name.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// Robolectric's StatFs uses 4096-byte blocks, so 250000 available blocks make
		// 1,024,000,000 bytes.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 500000, 300000, 250000);

		// setup() takes the activity through create, start and resume before any of the calls
		// below.
		UnityActivity unity = Robolectric.buildActivity(UnityActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

		unity.StartNmssSa("test");
		unity.GetNetworkNativeState();
		unity.aOS_getAvailableInternalMemorySize();
		unity.ClipBoardSet("hello from Unity", 1);
		unity.GetIntentExtraInfo(2);
		unity.getIsInstalledSocial(4, 3);

		for (String[] m : UnityPlayer.sent)
			System.out.println(m[0] + "." + m[1] + " <- " + m[2]);
	}
}
