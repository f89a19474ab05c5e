/*
 * Robolectric tests that drive UnityActivity through its lifecycle and through the methods Unity
 * calls, then check what reached Unity and the SDK stubs. Replies are read from UnityPlayer.sent,
 * a list of object, method and payload triples, and SDK calls are read from the log lines under
 * each tag. setUp resets the shared static state so tests do not see each other's messages,
 * connection or registration id. Payloads are "$"-terminated fields, and many texts are preceded
 * by their length, as in "3$YES$".
 */
package com.zalvovan.battlesbgb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.games.GamesActivityResultCodes;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import net.zalvovan.GooglePlus;
import net.zalvovan.impl.GooglePlusImpl;

import nmss.app.NmssSa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class UnityActivityTest
{
	/**
	 * These are the exact permission arrays the activity is expected to request; tests compare
	 * requests against them and grant them through the app's shadow.
	 */
	static final String[] GOOGLE = { Manifest.permission.GET_ACCOUNTS };
	static final String[] STORAGE = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
	/**
	 * Prefix of the Games screen actions; tests append LEADERBOARD, LEADERBOARDS or ACHIEVEMENTS.
	 */
	static final String GAMES = "com.google.android.gms.games.SHOW_";
	static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// UnityPlayer.sent, the client connection and regId are static, so they carry over between
		// tests unless they are reset here.
		UnityPlayer.sent.clear();
		GooglePlus.getGoogleAPIClient().disconnect();
		UnityActivity.regId = "";
	}

	ActivityController<UnityActivity> launch(Intent intent)
	{
		// setup runs create, start, postCreate, resume and visible, so the activity comes back
		// resumed.
		return Robolectric.buildActivity(UnityActivity.class, intent).setup();
	}

	UnityActivity start()
	{
		return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).get();
	}

	/** the payload of the last message Unity got for the callback, or null */
	static String reply(String callback)
	{
		String payload = null;
		// Only messages to NMMainController count, and the method name is built as
		// unityactivity_<callback>_callback, e.g. reply("paste_board") matches
		// unityactivity_paste_board_callback.
		for (String[] m : UnityPlayer.sent)
			if (m[0].equals("NMMainController") && m[1].equals("unityactivity_" + callback + "_callback"))
				payload = m[2];
		return payload;
	}

	static String logged(String tag)
	{
		StringBuilder sb = new StringBuilder();
		// Each message is followed by a newline, so expected logs are written as
		// "init\nonResume\n".
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			sb.append(item.msg).append('\n');
		return sb.toString();
	}

	static void clickOk()
	{
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the click's follow-up, such as the next dialog or a reply,
		// happen before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	void install(String pkg)
	{
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// A bare PackageInfo is enough for the package manager to report the package as installed.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void launchStartsSdksAndForwardsLifecycleAfterStartNmssSa()
	{
		ActivityController<UnityActivity> c = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		int wanted = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// Masking with wanted checks that both flags are set while ignoring any other window
		// flags.
		assertEquals(wanted, c.get().getWindow().getAttributes().flags & wanted);
		assertEquals("init\nonResume\n", logged("NmssSa"));
		assertEquals("initialize YOUR_CRITTERCISM_APP_ID\n", logged("Crittercism"));
		assertEquals("initialize YOUR_GROWMOBILE_APP_KEY\nreportOpen\n", logged("GrowMobile"));
		assertEquals("init YOUR_MAT_ADVERTISER_ID\nsetReferralSources UnityActivity\nmeasureSession\n", logged("MobileAppTracker"));
		assertEquals("registerApp YOUR_WECHAT_APP_ID\n", logged("WeChat"));
		// Before StartNmssSa, pause and resume leave the Session log empty.
		c.pause().resume();
		assertEquals("", logged("Session"));

		c.get().StartNmssSa("test");
		c.get().onActivityResult(1, 2, null);
		c.pause().resume().pause().stop().destroy();
		assertEquals("onActivityResult 1 2\nonPause\nonResume\nonPause\nonStop\nonDestroy\n", logged("Session"));
		// StartNmssSa("test") runs the module as battlesbgb_dev; from then on NmssSa gets pause
		// and resume but not stop or destroy, which only the Session log records.
		assertTrue(logged("NmssSa").endsWith("run battlesbgb_dev\nonPause\nonResume\nonPause\n"));
	}

	@Test
	public void screenStaysImmersiveAndLandscape()
	{
		UnityActivity a = start();
		View decor = a.getWindow().getDecorView();
		// All six flags must come back together; the check is equality, not a mask.
		int immersive = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decor.setSystemUiVisibility(0);
		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		a.onWindowFocusChanged(true);
		// Focus forces sensor landscape, overriding the portrait request made just before.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
		// The flags are not applied during the focus call but appear after the main looper runs
		// 100 ms, so the activity posts them with a delay.
		assertEquals(0, decor.getSystemUiVisibility());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(immersive, decor.getSystemUiVisibility());

		// the status bar shows again
		decor.setSystemUiVisibility(0);
		// The activity reapplies the flags after the same delay when the visibility changes.
		decor.dispatchSystemUiVisibilityChanged(0);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(immersive, decor.getSystemUiVisibility());

		a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Configuration portrait = new Configuration(a.getResources().getConfiguration());
		portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
		// A portrait configuration change is answered by requesting sensor landscape again.
		a.onConfigurationChanged(portrait);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
	}

	@Test
	public void playGamesCallsReachGamesWhenSignedIn()
	{
		UnityActivity a = start();
		GooglePlus.getGoogleAPIClient().connect();
		a.GoogleLeaderboardSubmitScore("lb", 0);
		a.GoogleLeaderboardSubmitScore("lb", 10);
		a.GoogleAchievement("ach");
		a.GoogleIncrementAchievement("ach", 0);
		a.GoogleIncrementAchievement("ach", 2);
		// A score of 0 and an increment of 0 are not forwarded; only the 10 and the 2 reach the
		// Games log.
		assertEquals("submitScore lb 10\nunlock ach\nincrement ach 2\n", logged("Games"));
		ShadowActivity s = shadowOf(a);
		a.GoogleLeaderboardCheck();
		Intent one = s.getNextStartedActivityForResult().intent;
		assertEquals(GAMES + "LEADERBOARD", one.getAction());
		// GoogleLeaderboardCheck takes no id; its intent carries the fixed id "LeaderBoardID".
		assertEquals("LeaderBoardID", one.getStringExtra("leaderboardId"));
		a.GoogleLeaderboardAllCheck();
		assertEquals(GAMES + "LEADERBOARDS", s.getNextStartedActivityForResult().intent.getAction());
		a.GoogleAchievementCheck();
		assertEquals(GAMES + "ACHIEVEMENTS", s.getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void playGamesSilentWhenSignedOutAndLogsOutOnReconnectRequired()
	{
		UnityActivity a = start();
		a.GoogleLeaderboardSubmitScore("lb", 10);
		a.GoogleAchievement("ach");
		a.GoogleIncrementAchievement("ach", 2);
		a.GoogleLeaderboardCheck();
		a.GoogleLeaderboardAllCheck();
		a.GoogleAchievementCheck();
		// While the client is disconnected, every call returns without logging, opening a screen
		// or messaging Unity.
		assertEquals("", logged("Games"));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertTrue(UnityPlayer.sent.isEmpty());

		GooglePlus.getGoogleAPIClient().connect();
		a.GoogleAchievementCheck();
		// A RESULT_RECONNECT_REQUIRED answer from a Games screen disconnects the client and sends
		// googlelogout with "0$".
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertFalse(GooglePlus.getGoogleAPIClient().isConnected());
		assertEquals("0$", reply("googlelogout"));

		UnityPlayer.sent.clear();
		// RefusedByGames throws from startActivityForResult, and each of the three screen calls
		// turns that into one googlelogout message.
		RefusedByGames refused = Robolectric.buildActivity(RefusedByGames.class).setup().get();
		GooglePlus.getGoogleAPIClient().connect();
		refused.GoogleLeaderboardCheck();
		refused.GoogleLeaderboardAllCheck();
		refused.GoogleAchievementCheck();
		assertEquals(3, UnityPlayer.sent.size());
		for (String[] m : UnityPlayer.sent)
			assertEquals("unityactivity_googlelogout_callback 0$", m[1] + " " + m[2]);
	}

	/** Games refuses to open its screens, as it does with a SecurityException. */
	public static class RefusedByGames extends UnityActivity
	{
		@Override
		public void startActivityForResult(Intent intent, int requestCode)
		{
			throw new SecurityException("refused");
		}
	}

	@Test
	public void firstAutoSignInSetsTheFlag()
	{
		start().FirstAutoSignIn(true, 5);
		assertTrue(GooglePlusImpl.getInstance().isFirstAutoSignIn);
		// The callback id comes first and then the flag: (true, 5) gives "5$true$".
		assertEquals("5$true$", reply("FirstAutoSignIn"));
	}

	@Test
	public void securityModuleRunsAndForwardsDetectionCode4()
	{
		UnityActivity a = start();
		a.StartNmssSa("test");
		// The device model is sent as its length and then its text.
		assertEquals(Build.MODEL.length() + "$" + Build.MODEL + "$", reply("set_device_name"));
		a.StartNmssSa("player1");
		a.ApkSecurityCheck("");
		a.NmssSaDetectApplicationQuit();
		// DetectAppModulation is private, so it is called by reflection.
		ReflectionHelpers.callInstanceMethod(a, "DetectAppModulation");
		assertTrue(logged("NmssSa").endsWith("run battlesbgb_dev\nrun player1\nrun battlesbgb_dev\ndetectApkIntgError true true\ndetectApkIntgError true true\n"));
		sign(a, "session-7f3a", 21);
		// A non-empty token gives the handle 21, status 0 and a 64-character lowercase hex value;
		// the regex checks the shape, not the value, and the payload doubles as the failure
		// message.
		assertTrue(reply("securitymodulation"), reply("securitymodulation").matches("21\\$0\\$64\\$[0-9a-f]{64}\\$"));
		sign(a, "", 24);
		// An empty token gives status -1, length 0 and no value.
		assertEquals("24$-1$0$$", reply("securitymodulation"));
		// Each StartNmssSa name is also logged as setUsername, in call order.
		assertTrue(logged("Crittercism").endsWith("setUsername test\nsetUsername player1\n"));
		NmssSa.getInstObj().detect(3, "other");
		// Only detection code 4 reaches Unity, with payload "0"; code 3 sends nothing.
		assertNull(reply("NmssSa_Detect"));
		NmssSa.getInstObj().detect(4, "tampered");
		assertEquals("0", reply("NmssSa_Detect"));
	}

	/** CreateAppSignValue, called as Unity's JNI calls it */
	static void sign(UnityActivity a, String token, int handle)
	{
		// The explicit int parameter type lets reflection find the method; an Integer lookup would
		// not match.
		ReflectionHelpers.callInstanceMethod(a, "CreateAppSignValue", ClassParameter.from(String.class, token), ClassParameter.from(int.class, handle));
	}

	@Test
	public void clipBoardSetCopiesText()
	{
		start().ClipBoardSet("room r1", 3);
		ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("room r1", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// Callback id 3 and status 0.
		assertEquals("3$0$", reply("paste_board"));
	}

	@Test
	public void registrationIdArrivesThroughGcmIntentService()
	{
		UnityActivity a = start();
		a.GetRegistrationId(7);
		assertNull(reply("getregistrationid"));
		// Splitting on the line and subtracting one counts occurrences: three register calls are
		// expected by now, with no reply yet.
		assertEquals(3, logged("GCM").split("register YOUR_GCM_SENDER_ID").length - 1);
		Intent registration = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), registration.getComponent().getClassName());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String id = UnityActivity.regId;
		assertTrue(id.startsWith("YOUR_GCM_SENDER_ID:"));
		// GCMIntentService stores the new id in regId and sends the pending reply for 7 as status
		// 0, length and id.
		assertEquals("7$0$" + id.length() + "$" + id + "$", reply("getregistrationid"));

		// cached on the device: replies at once
		UnityActivity.regId = "";
		shadowOf(app).clearStartedServices();
		a.GetRegistrationId(8);
		// Only the static field was cleared, yet no service starts and callback 8 gets the same
		// id, so the id is read back from elsewhere.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("8$0$" + id.length() + "$" + id + "$", reply("getregistrationid"));

		UnityActivity.regId = "";
		UnityActivity.UnitySendRegistrationId();
		// The static sender with an empty regId replies under id 0 with status -1 and an empty
		// value.
		assertEquals("0$-1$0$$", reply("getregistrationid"));
	}

	@Test
	public void googlePermissionFirstRequestGranted()
	{
		UnityActivity a = start();
		a.requestGooglelPermissions_frist("why", "denied", "OK", "Cancel");
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		assertArrayEquals(GOOGLE, request.requestedPermissions);
		a.onRequestPermissionsResult(request.requestCode, GOOGLE, new int[] { GRANTED });
		assertEquals("3$YES$", reply("set_google_permission"));
		// A first-time grant answers set_google_permission but not proc_google_permission, which
		// the retry path in the next test does answer.
		assertNull(reply("proc_google_permission"));
	}

	@Test
	public void googlePermissionDeniedRetriedAndAlreadyGranted()
	{
		UnityActivity a = start();
		a.requestGooglelPermissions_frist("why", "denied", "OK", "Cancel");
		// Request code 1 belongs to the first request; a denial shows one dialog and then a second
		// whose message is the "denied" argument, and "2$NO$" comes only after both are confirmed.
		a.onRequestPermissionsResult(1, GOOGLE, new int[] { DENIED });
		clickOk();
		assertEquals("denied", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickOk();
		assertEquals("2$NO$", reply("set_google_permission"));

		a.requestGooglelPermissions_retryt("why", "denied", "OK", "Cancel");
		// The retry asks with request code 2 and, once granted, answers both callbacks.
		assertEquals(2, shadowOf(a).getLastRequestedPermission().requestCode);
		a.onRequestPermissionsResult(2, GOOGLE, new int[] { GRANTED });
		assertEquals("3$YES$", reply("set_google_permission"));
		assertEquals("3$YES$", reply("proc_google_permission"));

		UnityPlayer.sent.clear();
		shadowOf(app).grantPermissions(GOOGLE);
		a.requestGooglelPermissions_frist("why", "denied", "OK", "Cancel");
		// With the permission already held, the first request replies YES without asking.
		assertEquals("3$YES$", reply("set_google_permission"));
	}

	@Test
	public void googlePermissionCheckedAgainBackFromSettings()
	{
		ActivityController<UnityActivity> c = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		UnityActivity a = c.get();
		a.requestGooglelPermissions_frist("why", "denied", "OK", "Cancel");
		// Unity's JNI call reaches the private method
		ReflectionHelpers.callInstanceMethod(a, "applicationSetting");
		// applicationSetting opens the app's details screen in the system settings.
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
		// Coming back through restart and resume with the permission still missing re-checks it
		// and shows a dialog before replying NO.
		c.pause().stop().restart().resume();
		clickOk();
		assertEquals("2$NO$", reply("set_google_permission"));

		ReflectionHelpers.callInstanceMethod(a, "applicationSetting");
		shadowOf(app).grantPermissions(GOOGLE);
		c.pause().stop().restart();
		// Once the permission is granted, the YES reply arrives during restart, before any resume.
		assertEquals("3$YES$", reply("set_google_permission"));
	}

	@Test
	public void storagePermissionInGame()
	{
		UnityActivity a = start();
		a.requestEveryPlayPermissions_ingame("storage needed");
		// Without storage permission the in-game request only shows its text as a toast and sends
		// nothing to Unity.
		assertEquals("storage needed", ShadowToast.getTextOfLatestToast());
		assertTrue(UnityPlayer.sent.isEmpty());
		shadowOf(app).grantPermissions(STORAGE);
		a.requestEveryPlayPermissions_ingame("storage needed");
		// With both storage permissions held, the same call answers at once.
		assertEquals("3$YES$", reply("proc_everyplay_permission_ingame"));
	}

	@Test
	public void storagePermissionOutOfGame()
	{
		UnityActivity a = start();
		shadowOf(app).grantPermissions(STORAGE[0]);
		a.requestEveryPlayPermissions_outgame("notice", "why", "denied", "OK", "Cancel", "toast");
		assertEquals("notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickOk();
		ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
		// Holding only the read permission, the request asks for the write permission alone, after
		// the notice dialog is confirmed.
		assertArrayEquals(new String[] { STORAGE[1] }, request.requestedPermissions);
		// The last string argument is shown as a toast when the request is made.
		assertEquals("toast", ShadowToast.getTextOfLatestToast());
		a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { GRANTED });
		assertEquals("3$YES$", reply("set_everyplay_permission"));
		assertEquals("3$YES$", reply("proc_everyplay_permission_outgame"));

		// A result with a denial and an empty result, as Android gives for an interrupted request,
		// both lead to two dialogs and "2$NO$" with no outgame reply.
		for (int[] answer : new int[][] { { DENIED, GRANTED }, {} })
		{
			UnityPlayer.sent.clear();
			a.onRequestPermissionsResult(request.requestCode, STORAGE, answer);
			clickOk();
			clickOk();
			assertEquals("2$NO$", reply("set_everyplay_permission"));
			assertNull(reply("proc_everyplay_permission_outgame"));
		}

		UnityPlayer.sent.clear();
		shadowOf(app).grantPermissions(STORAGE);
		a.requestEveryPlayPermissions_outgame("notice", "why", "denied", "OK", "Cancel", "toast");
		// With both held, the request replies YES through set_everyplay_permission.
		assertEquals("3$YES$", reply("set_everyplay_permission"));
	}

	@Test
	public void freeInternalMemoryInBytes()
	{
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 500000, 300000, 250000);
		start().aOS_getAvailableInternalMemorySize();
		// Available memory is the third count times the shadow's 4096-byte block size: 250000 ×
		// 4096 = 1024000000, sent with no length field.
		assertEquals("1024000000$", reply("set_available_memorysize"));
	}

	@Test
	public void networkStateWifiMobileOtherAndNone()
	{
		UnityActivity a = start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the type name is set: WIFI gives "4$wifi$", MOBILE "3$lte$", and any other type
		// "0$$".
		String[][] cases = { { "WIFI", "4$wifi$" }, { "MOBILE", "3$lte$" }, { "ETHERNET", "0$$" } };
		for (String[] c : cases)
		{
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 0, 0, true, true);
			ReflectionHelpers.setField(info, "mTypeName", c[0]);
			shadowOf(cm).setActiveNetworkInfo(info);
			a.GetNetworkNativeState();
			assertEquals(c[1], reply("GetNetworkNativeState"));
		}
		UnityPlayer.sent.clear();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.GetNetworkNativeState();
		// With no active network the activity sends no reply at all.
		assertTrue(UnityPlayer.sent.isEmpty());
	}

	@Test
	public void installedSocialApps()
	{
		UnityActivity a = start();
		String[] packages = { "net.whatsapp.WhatsApp", "com.twitter.android", "com.tencent.mm", "jp.naver.line.android", "com.kakao.talk" };
		for (int type = 0; type < 5; type++)
		{
			a.getIsInstalledSocial(type, 9);
			// The reply is the callback id, the installed flag and then the type, which indexes
			// this package array.
			assertEquals("9$false$" + type + "$", reply("GetIsInstalledSocial"));
			install(packages[type]);
			a.getIsInstalledSocial(type, 9);
			assertEquals("9$true$" + type + "$", reply("GetIsInstalledSocial"));
		}
		assertEquals("net.whatsapp.WhatsApp", UnityActivity.WhatsAppPackageName);
		install("com.whatsapp");
		a.getIsInstalledSocial(0, 9);
		// Type 0 accepts either package; once the second one is installed, the next check stores
		// it in WhatsAppPackageName.
		assertEquals("com.whatsapp", UnityActivity.WhatsAppPackageName);
	}

	@Test
	public void socialPostToEachApp()
	{
		UnityActivity a = start();
		ShadowActivity s = shadowOf(a);
		String post = "SendPostMessageToSocial";
		install("com.whatsapp");
		a.getIsInstalledSocial(0, 1);
		a.SendPostMessageToSocial(0, "", 1);
		assertEquals("1$0$true$", reply(post));
		// An empty message falls back to "HELLO WORLD", and type 0 starts a chooser whose wrapped
		// intent targets the detected package.
		Intent share = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		assertEquals("HELLO WORLD", share.getStringExtra(Intent.EXTRA_TEXT));

		a.SendPostMessageToSocial(1, "hi there", 1);
		assertEquals("1$1$true$", reply(post));
		// Types 1 and 3 open a URI with the text percent-encoded, each space becoming %20.
		assertEquals("twitter://post?text=hi%20there", s.getNextStartedActivity().getDataString());
		a.SendPostMessageToSocial(3, "", 1);
		assertEquals("1$3$true$", reply(post));
		assertEquals("line://msg/text/HELLO%20WORLD", s.getNextStartedActivity().getDataString());

		a.SendPostMessageToSocial(2, "", 1);
		assertEquals("1$2$true$", reply(post));
		Intent wechat = s.getNextStartedActivity();
		assertEquals("com.tencent.mm", wechat.getPackage());
		assertEquals("HELLO WORLD", wechat.getStringExtra(Intent.EXTRA_TEXT));

		a.SendPostMessageToSocial(4, "", 1);
		// Types 2 and 4 start a send aimed at the app's package, and type 4 replies false until
		// that package is installed.
		assertEquals("1$4$false$", reply(post));
		install("com.kakao.talk");
		a.SendPostMessageToSocial(4, "", 1);
		assertEquals("1$4$true$", reply(post));
		Intent kakao = s.getNextStartedActivity();
		assertEquals("com.kakao.talk", kakao.getPackage());
		assertEquals("HELLO WORLD", kakao.getStringExtra(Intent.EXTRA_TEXT));

		// nothing opens the link
		shadowOf(app).checkActivities(true);
		a.SendPostMessageToSocial(1, "hi", 1);
		// checkActivities makes starting an intent that no activity handles throw, and the
		// activity reports that as false.
		assertEquals("1$1$false$", reply(post));
	}

	@Test
	public void deepLinkReportedOnceThenFalse()
	{
		ActivityController<UnityActivity> c = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("battlesbgb://open?ExtraType=ROOMINFO&RoomInfo=r1")));
		c.get().GetIntentExtraInfo(5);
		// ExtraType and the value under its matching key each come as length and text, then true:
		// "ROOMINFO" has 8 letters and "r1" has 2.
		assertEquals("5$8$ROOMINFO$2$r1$true$", reply("GetIntentExtraInfo"));
		c.get().GetIntentExtraInfo(5);
		// The link is consumed, so a second call for the same intent replies with empty fields and
		// false.
		assertEquals("5$0$$0$$false$", reply("GetIntentExtraInfo"));

		// newIntent hands a new link to the running activity, which replaces the consumed one.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("battlesbgb://open?ExtraType=CLANINVITE&ClanInvite=c1")));
		c.get().GetIntentExtraInfo(6);
		assertEquals("6$10$CLANINVITE$2$c1$true$", reply("GetIntentExtraInfo"));

		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("battlesbgb://open?ExtraType=OTHER&RoomInfo=r1")));
		c.get().GetIntentExtraInfo(6);
		// An unknown ExtraType is dropped even when a RoomInfo value is present.
		assertEquals("6$0$$0$$false$", reply("GetIntentExtraInfo"));

		// a value that decodes once to a stray "%" fails the second decode and is dropped
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("battlesbgb://open?ExtraType=ROOMINFO&RoomInfo=50%25")));
		c.get().GetIntentExtraInfo(7);
		assertEquals("7$0$$0$$false$", reply("GetIntentExtraInfo"));
	}
}
