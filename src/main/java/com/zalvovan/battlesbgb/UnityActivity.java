/*
 * Connects a Unity game to Android services. The activity keeps the screen landscape and
 * full-screen, and passes lifecycle events to a Session object and several SDKs. Its public
 * methods cover Google Play Games, push registration, runtime permissions, sharing, the clipboard,
 * storage and network checks. Every reply goes back through UnityTransmission as a
 * dollar-delimited string built by chaining the Add*Value helpers, usually led by the caller's
 * handle number so the game can match answers to requests. Deep-link data parsed in onNewIntent
 * waits in static fields until GetIntentExtraInfo hands it over once. Permission requests store
 * their dialog texts and request code in fields that the result callback, the dialogs and onStart
 * read later.
 */
package com.zalvovan.battlesbgb;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.crittercism.app.Crittercism;
import com.facebook.AppEventsLogger;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.kakao.kakaolink.KakaoLink;
import com.kakao.kakaolink.KakaoTalkLinkMessageBuilder;
import com.kakao.util.KakaoParameterException;
import com.mobileapptracker.MobileAppTracker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import growmobile.GrowMobileSDK;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Set;

import net.zalvovan.GooglePlus;
import net.zalvovan.Result;
import net.zalvovan.Session;
import net.zalvovan.impl.GooglePlusImpl;

import nmss.app.NmssSa;

/**
 * The NewApi lint warning is suppressed for the whole class; newer APIs such as system UI flags
 * and the long StatFs getters are guarded by Build.VERSION.SDK_INT checks instead.
 */
@SuppressLint("NewApi")
public class UnityActivity extends UnityPlayerActivity {

	/**
	 * Stays null until StartNmssSa assigns Session.getInstance(); every lifecycle and
	 * activity-result forward checks for null, so events before that call are not passed on.
	 */
	Session session								= null;
	/**
	 * Assigned in onCreate and used by ClipBoardSet without a null check, so ClipBoardSet needs
	 * onCreate to have run.
	 */
	ClipboardManager clipboard					= null;
	MobileAppTracker mobileAppTracker			= null;
	/**
	 * Filled from Build.MODEL in onCreate and sent to the game by StartNmssSa.
	 */
	private String _deviceName					= "";
	
	// GCM 등록에 사용하는 Sender ID.
	String SenderId		= "YOUR_GCM_SENDER_ID";

	/**
	 * Used both to create the WeChat API object and to register the app with it in onCreate.
	 */
	private static final String WeChat_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * Static, so all instances share one API object; each onCreate replaces it, and
	 * SendWeChatMessage uses it.
	 */
	private static IWXAPI mWeixinAPI;

	/**
	 * Created on the thread that constructs the activity, so the runnable below runs on that
	 * thread and can touch the decor view.
	 */
	private Handler mRestoreImmersiveModeHandler	= new Handler();
	/**
	 * Posted with IMMERSIVEMODE_DELAY when the window regains focus and when the status bar
	 * reappears, so the system bars are hidden again after the system has shown them.
	 */
	private Runnable restoreImmersiveModeRunnable 	= new Runnable() 
	{
		public void run()
		{
			HideSystemUI();
		}
	};

	static String growMobileAppKey			= "YOUR_GROWMOBILE_APP_KEY";
	static String growMobileAppSecret		= "YOUR_GROWMOBILE_APP_SECRET";

	static String facebookAppID				= "YOUR_FACEBOOK_APP_ID";

	static String mat_advertiser_ID			= "YOUR_MAT_ADVERTISER_ID";
	static String mat_conversion_Key		= "YOUR_MAT_CONVERSION_KEY";
	
	/**
	 * Static so the static UnitySendRegistrationId can read it; GetRegistrationId fills it, and an
	 * empty string means no id yet.
	 */
	public static String regId				= "";

	/**
	 * Set by getIsInstalledSocial to the package it found; SendPostMessageToSocial targets it, so
	 * it stays empty until that check has run.
	 */
	static String WhatsAppPackageName		= "";

	// Intent로 들어온 Url에 대해 추가할 Info정의
	static String mIntentUrlExtraInfo		= "";
	/**
	 * Holds the ExtraType value of the latest launch URI; SetRunParameter fills it together with
	 * mIntentUrlExtraInfo, and GetIntentExtraInfo empties both.
	 */
	static String mExtraType				= "";
	
	/**
	 * Delay in milliseconds before the runnable hides the system bars again.
	 */
	static int IMMERSIVEMODE_DELAY	= 100;

	/**
	 * Caller handle saved by GetRegistrationId so that the static UnitySendRegistrationId can echo
	 * it later; reset to 0 after each send.
	 */
	static private int handleNumRegID	= 0;


	/** configuration */
	private static final int PERMISSIONS_REQUEST_GOOGLE		= 1;
	/**
	 * Request codes 1 to 3 are passed to requestPermissions, stored in permissionType and matched
	 * in onRequestPermissionsResult and onStart.
	 */
	private static final int PERMISSIONS_REQUEST_RETRYGOOGLE		= 2;
	private static final int PERMISSIONS_REQUEST_EVERYPLAY		= 3;

	/**
	 * Only GET_ACCOUNTS is checked for Google sign-in, and index 0 is the only entry read.
	 */
	private static String[] PERMISSIONS_GOOGLE		= { Manifest.permission.GET_ACCOUNTS };
	/**
	 * Both entries are read by index 0 and 1 in the fixed two-pass loops of the EveryPlay methods,
	 * so adding a permission here means changing those loops too.
	 */
	private static String[] PERMISSIONS_EVERUPLAY	= { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	/**
	 * Holds only the storage permissions found denied by requestEveryPlayPermissions_outgame;
	 * requestPermission_everyplay asks for exactly these, so it must be filled before the notice
	 * dialog is answered.
	 */
	private static String[] REJECT_PERMISSION = null;

	/**
	 * The request code of the last permission request. onStart uses it to pick the recheck after a
	 * return from settings.
	 */
	private int permissionType;
	/**
	 * Set true by applicationSetting before the settings screen opens; onStart clears it and
	 * rechecks the permission named by permissionType when the user comes back.
	 */
	private boolean 	onRejectPermission;
	/**
	 * These dialog texts and button labels come from the request methods and are read later by the
	 * result callback and the dialogs, so a request method must run before any dialog shows.
	 */
	private String 	requestPermissionRationale	= "";
	private String 	requestPermissionNotice		= "";
	private String	requestPermissionDenied		= "";
	private String 	requestPermissionToastMsg	= "";
	private String 	_strOK					= "";
	private String 	_strCancel				= "";


	/**
	 * Static twin of AddIntValue for static code: appends the number and a dollar sign, so
	 * AddIntValueStatic("", 7) gives 7$.
	 */
	static String AddIntValueStatic(String msg, int intValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		stringbuffer.append(intValue);
		stringbuffer.append("$");
		return stringbuffer.toString();
	}

	/**
	 * Static twin of AddStringValue: text is written as its length, a dollar sign, the text and
	 * another dollar sign, while null and empty both become 0$$.
	 */
	static String AddStringValueStatic(String msg, String stringValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		if(stringValue!=null)
		{
			if(stringValue.length()>0)
			{
				stringbuffer.append(stringValue.length());
				stringbuffer.append("$");
				stringbuffer.append(stringValue);
				stringbuffer.append("$");
			}
			else
			{
				stringbuffer.append("0$");
				stringbuffer.append("$");
			}
		}
		else
		{
			stringbuffer.append("0$");
			stringbuffer.append("$");
		}
		return stringbuffer.toString();
	}
	
	/**
	 * Each Add*Value method returns msg with one more field that ends in a dollar sign, so calls
	 * chain: AddIntValue("", 5) gives 5$, and a following AddBoolValue(..., true) gives 5$true$.
	 */
	String AddIntValue(String msg, int intValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		stringbuffer.append(intValue);
		stringbuffer.append("$");
		return stringbuffer.toString();
	}
	
	/**
	 * Appends a long in the same way; used for the free storage size, which can exceed the int
	 * range.
	 */
	String AddLLongValue(String msg, long llongValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		stringbuffer.append(llongValue);
		stringbuffer.append("$");
		return stringbuffer.toString();
	}
	
	String AddDoubleValue(String msg, double doubleValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		stringbuffer.append(doubleValue);
		stringbuffer.append("$");
		return stringbuffer.toString();
	}
	
	/**
	 * Writes the words true or false, not 1 or 0.
	 */
	String AddBoolValue(String msg, boolean boolValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		stringbuffer.append(boolValue ? "true" : "false");
		stringbuffer.append("$");
		return stringbuffer.toString();
	}

	/**
	 * The length prefix lets the reader take the text even when it contains dollar signs: "a$b"
	 * becomes 3$a$b$, and the 3 says how many characters to take. The length counts Java chars, so
	 * a character outside the basic plane counts as two.
	 */
	String AddStringValue(String msg, String stringValue)
	{
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		
		if(stringValue!=null)
		{
			if(stringValue.length()>0)
			{
				stringbuffer.append(stringValue.length());
				stringbuffer.append("$");
				stringbuffer.append(stringValue);
				stringbuffer.append("$");
			}
			else
			{
				stringbuffer.append("0$");
				stringbuffer.append("$");
			}
		}
		else
		{
			stringbuffer.append("0$");
			stringbuffer.append("$");
		}
		return stringbuffer.toString();
	}
	
	/**
	 * A null result is replaced by one with code 65537 and message Unknown, so the field layout
	 * never changes. Fields are domain, code and message in that order, e.g. domain G, code 2 and
	 * message ok give 1$G$2$2$ok$.
	 */
	String AddResultValue(String msg, Result result)
	{
		if (result == null)
			result = new Result(65537, "Unknown");
		
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(msg);
		
		if (result.getDomain() != null)
		{
			stringbuffer.append(result.getDomain().length());
			stringbuffer.append("$");
			stringbuffer.append(result.getDomain());
			stringbuffer.append("$");
		}
		else
		{
			stringbuffer.append("0$");
			stringbuffer.append("$");
		}
		
		stringbuffer.append(result.getCode());
		stringbuffer.append("$");
		
		if (result.getMessage() != null)
		{
			stringbuffer.append(result.getMessage().length());
			stringbuffer.append("$");
			stringbuffer.append(result.getMessage());
			stringbuffer.append("$");
		}
		else
		{
			stringbuffer.append("0$");
			stringbuffer.append("$");
		}
		
		return stringbuffer.toString();
	}
	
	/**
	 * Flags depend on the API level. Levels 11 to 13 only dim the bars with low profile, 14 to 18
	 * hide the navigation and status bars without sticky immersion, and 19 and up add
	 * IMMERSIVE_STICKY. Below 11 nothing is set.
	 */
	void HideSystemUI() 
	{
		int currentapiVersion = Build.VERSION.SDK_INT;

		final int flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

		if(currentapiVersion>=Build.VERSION_CODES.HONEYCOMB && currentapiVersion<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// HONEYCOMB version.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
		else if(currentapiVersion>=Build.VERSION_CODES.ICE_CREAM_SANDWICH && currentapiVersion<Build.VERSION_CODES.KITKAT)
		{
			// ICE_CREAM_SANDWICH 및 JELLY_BEAN, JELLY_BEAN_MR1, JELLY_BEAN_MR2 version
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		else if(currentapiVersion >= Build.VERSION_CODES.KITKAT)
		{
			// KITKAT version.
			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * Regaining focus, such as when a dialog closes, schedules HideSystemUI after the delay rather
	 * than calling it at once. The orientation is also forced here: sensor landscape from API 14,
	 * so the device can still turn between the two landscape sides, and fixed landscape below
	 * that.
	 */
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		if (hasFocus)
			mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, IMMERSIVEMODE_DELAY);
		
		// 랜덤으로 화면이 세로 모드로 되는 것을 방지하기 위해서 강제로 가로로 걸어버린다.
		if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) 
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * NmssSa is initialised with detectCB before super.onCreate; this works because field
	 * initialisers such as detectCB have already run when onCreate is called. The launch intent
	 * goes through onNewIntent, so a deep link that starts the app is parsed the same way as one
	 * that arrives later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		NmssSa.getInstObj().init(this, detectCB);
		super.onCreate(savedInstanceState);

		// 전체 화면, 스크린 꺼지지 않게.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Keeps the screen on and lets the activity show over the lock screen and dismiss it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		
		// The GCM device and manifest checks throw on unsupported setups; the exception is only
		// logged, so startup continues.
		try 
		{
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
		}
		catch(Exception e)
		{
			Log.i("unity", "GCMRegistrar Exception : "+e.toString());
		}
		
		Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

		GrowMobileSDK.initialize(getApplicationContext(), growMobileAppKey, growMobileAppSecret);

		// Also runs super.onNewIntent with the launch intent, then fills the deep-link statics.
		onNewIntent(getIntent());
		
		// MobileAppTracker
		mobileAppTracker = MobileAppTracker.init(getApplicationContext(), mat_advertiser_ID, mat_conversion_Key);

		// Cast to the android.text ClipboardManager, whose setText takes plain text; ClipBoardSet
		// relies on it.
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		// Starts false, so the first onStart does no permission recheck.
		onRejectPermission = false;

		// The visibility listener needs API 11. When a change leaves the fullscreen flag cleared,
		// meaning the status bar is visible again, the bars are hidden again after the delay.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
					new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) 
						{
							// 상태 표시줄이 다시 보이면 잠시 후 몰입 모드를 복구한다.
							if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
								mRestoreImmersiveModeHandler.postDelayed(restoreImmersiveModeRunnable, IMMERSIVEMODE_DELAY);
						}
					});
		}
		
		// Created with this activity as its context, so each recreation of the activity replaces
		// the static reference.
		mWeixinAPI = WXAPIFactory.createWXAPI(this, WeChat_APP_ID);
		mWeixinAPI.registerApp(WeChat_APP_ID);
		
		_deviceName = android.os.Build.MODEL;
		
	}
	
	
	
	/**
	 * Results for every request code, including the Play Games screens started with code 1, go to
	 * the session first. A reconnect-required result from those screens disconnects the shared
	 * Google client and sends the game the logout payload 0$.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (session != null)
		{
			session.onActivityResult(requestCode, resultCode, data);
		}
		
		// 업적/리더보드 창에서 재접속이 필요하다고 돌아왔을 때.
		if (resultCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			if (GooglePlus.getGoogleAPIClient() != null)
				GooglePlus.getGoogleAPIClient().disconnect();
			
			String sendVal = "";
			sendVal = AddIntValue(sendVal, 0);
			UnityTransmission("unityactivity_googlelogout_callback", sendVal);
		}
	}

	/**
	 * Orientation is forced before super.onStart so the activity starts in landscape. After a
	 * return from settings, the recheck follows permissionType. For Google, a grant sends YES (the
	 * retry code also sends the proc callback) and a denial shows the refusal dialog. For
	 * EveryPlay, only a denial is reported, through its refusal dialog.
	 */
	@Override
	protected void onStart() 
	{
		// 랜덤으로 화면이 세로 모드로 되는 것을 방지하기 위해서 강제로 가로로 걸어버린다.
		if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ) 
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
		
		super.onStart();
		
		if (onRejectPermission) 
		{
			onRejectPermission = false;
			// Holds the two storage check results; only the EveryPlay branch reads it.
			int[] rateChek = new int[2];

			// 권한을 비활성화에서 활성화한다고 해서 게임이 재실행되는 것이 아니기 때문에 이어서 처리.
			if (permissionType == PERMISSIONS_REQUEST_GOOGLE)
			{
				// Google 쪽 권한을 허용했는지 확인. 
				if (ActivityCompat.checkSelfPermission(this, PERMISSIONS_GOOGLE[0]) != PackageManager.PERMISSION_GRANTED) 
				{
					waringRejectPermission_google();
				}
				else
				{
					// Global 로그인 처리할 수 있도록 허용함.
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "YES");
					UnityTransmission("unityactivity_set_google_permission_callback", sendVal);							
				}
			}
			else if (permissionType == PERMISSIONS_REQUEST_RETRYGOOGLE)
			{
				if (ActivityCompat.checkSelfPermission(this, PERMISSIONS_GOOGLE[0]) != PackageManager.PERMISSION_GRANTED) 
				{
					waringRejectPermission_google();
				}
				else
				{
					// Game 로그인 처리할 수 있도록 허용함. Retry
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "YES");
					UnityTransmission("unityactivity_set_google_permission_callback", sendVal);

					UnityTransmission("unityactivity_proc_google_permission_callback", sendVal);		
				}				
			}
			else if (permissionType == PERMISSIONS_REQUEST_EVERYPLAY)
			{
				for(int i=0; i<2; ++i)
					rateChek[i] = ActivityCompat.checkSelfPermission(this, PERMISSIONS_EVERUPLAY[i]);
				
				if (rateChek[0] != PackageManager.PERMISSION_GRANTED || rateChek[1] != PackageManager.PERMISSION_GRANTED)
					waringRejectPermission_everyplay();
			}
		}
		
		// Reported on every start, including returns from other screens.
		GrowMobileSDK.reportOpen();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) 
	{
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Forwards the resume to the session, if one exists, and to NmssSa, then reports app
	 * activation and a session measurement. mobileAppTracker is non-null here because onCreate
	 * sets it before the first resume.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		if (session != null)
		{
			session.onResume();
		}
		
		if (NmssSa.getInstObj() != null)
		{
			NmssSa.getInstObj().onResume();
		}
		
		AppEventsLogger.activateApp(this,  facebookAppID);
		
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.measureSession();
		
		Log.i("unity", "onResume onResume onResume onResume");
	}
	
	/**
	 * Mirrors onResume for the session and NmssSa; the analytics SDKs get no pause call here.
	 */
	@Override
	protected void onPause() 
	{
		super.onPause();
		if (session != null)
		{
			session.onPause();
		}
		
		if (NmssSa.getInstObj() != null)
		{
			NmssSa.getInstObj().onPause();
		}
		
		Log.i("unity", "onPause onPause onPause onPause");
	}

	
	@Override
	protected void onStop() 
	{
		super.onStop();
		if (session != null)
		{
			session.onStop();
		}

		Log.i("unity", "onStop onStop onStop onStop");
	}
	
	/**
	 * A failure in GCMRegistrar.onDestroy is logged and swallowed, so teardown finishes.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (session != null)
		{
			session.onDestroy();
		}
		
		try 
		{
			// GCM 등록 작업 해제를 시도한다.
			GCMRegistrar.onDestroy( getApplicationContext() );
		}
		catch(Exception e) 
		{
			Log.i("unity", "GCMRegistrar Exception : "+e.toString());
		}
		
		Log.i("unity", "onDestroy onDestroy onDestroy onDestroy");
	}
	
	/**
	 * Any configuration that is not landscape requests landscape again before the base class
	 * handles the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
        if( newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE ) 
        {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

        super.onConfigurationChanged(newConfig);

		Log.i("unity", "onConfigurationChanged onConfigurationChanged");
	}

	/**
	 * Does nothing unless the shared Google client exists and is connected, and skips scores of
	 * zero or below. A SecurityException from the submit is only logged, and the game gets no
	 * reply in any case.
	 */
	public void GoogleLeaderboardSubmitScore(String leaderBoardID, int score) 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}
		
		if (!GooglePlus.getGoogleAPIClient().isConnected())
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is Not Connect Google is Not Connect");
			return;
		}
		
		if(score <= 0 )
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore count 0");
			return;
		}
		
		try
		{
			Games.Leaderboards.submitScore(GooglePlus.getGoogleAPIClient(), leaderBoardID, score);
		}
		catch(SecurityException e)
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore SecurityException : "+e.toString());
		}
		
	}

	/**
	 * Opens one leaderboard screen with request code 1, and its result arrives in
	 * onActivityResult. A SecurityException sends the game the logout payload 0$, the same as a
	 * reconnect-required result.
	 */
	public void GoogleLeaderboardCheck() 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}

		if (!GooglePlus.getGoogleAPIClient().isConnected()) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is Not Connect Google is Not Connect");
			return;
		}

		try
		{
			// 리더보드 창 열기. 어떤 LeaderboardId를 보여줄 건지 설정.
			startActivityForResult(Games.Leaderboards.getLeaderboardIntent(GooglePlus.getGoogleAPIClient(), "LeaderBoardID"), 1);
		}
		catch(SecurityException e)
		{
			Log.i("unity", "GoogleLeaderboardCheck SecurityException : "+e.toString());
			
			String sendVal = "";
			sendVal = AddIntValue(sendVal, 0);
			UnityTransmission("unityactivity_googlelogout_callback", sendVal);
		}

	}

	/**
	 * Same checks and logout reply as GoogleLeaderboardCheck, but opens the list of all
	 * leaderboards.
	 */
	public void GoogleLeaderboardAllCheck() 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}

		if (!GooglePlus.getGoogleAPIClient().isConnected() ) 
		{
			Log.i("unity", "Google is Not Connect Google is Not Connect");
			return;
		}
		
		try
		{
			// 전체 리더보드 창 열기.
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(GooglePlus.getGoogleAPIClient() ), 1);
		}
		catch (SecurityException e)
		{
			Log.i("unity", "GoogleLeaderboardCheck SecurityException : "+e.toString());
			
			String sendVal = "";
			sendVal = AddIntValue(sendVal, 0);
			UnityTransmission("unityactivity_googlelogout_callback", sendVal);
		}
		
		
	}

	/**
	 * A null achievement id is ignored silently once the connection checks pass.
	 */
	public void GoogleAchievement(String achievementID) 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}

		if (!GooglePlus.getGoogleAPIClient().isConnected()) 
		{
			Log.i("unity", "GoogleAchievement getGoogleAPIClient is Not Connected");
			return;			
		}
		
		if(achievementID != null)
		{
			try
			{
				Log.i("unity", "GoogleAchievement achievementID : "+achievementID);
				Games.Achievements.unlock(GooglePlus.getGoogleAPIClient(), achievementID);
			}
			catch(SecurityException e)
			{
				Log.i("unity", "GoogleAchievement SecurityException : "+e.toString());
			}
		}
	}

	/**
	 * Steps of zero or below are skipped, so only positive increments are sent.
	 */
	public void GoogleIncrementAchievement(String achievementID, int score) 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}
		
		if (!GooglePlus.getGoogleAPIClient().isConnected() )
		{
			Log.i("unity", "GoogleIncrementAchievement Google is Not Connect Google is Not Connect");
			return;
		}
		
		if(score <= 0 )
		{
			Log.i("unity", "GoogleIncrementAchievement count 0");
			return;
		}
		
		try
		{
			Games.Achievements.increment(GooglePlus.getGoogleAPIClient(), achievementID, score);
		}
		catch(SecurityException e)
		{
			Log.i("unity", "GoogleIncrementAchievement SecurityException : "+e.toString());	
		}
	}

	/**
	 * Opens the achievements screen; a SecurityException sends the logout reply so the game can
	 * sign in again.
	 */
	public void GoogleAchievementCheck() 
	{
		// 액티비티와 구글 API 커넥트 정보 검사.
		if( GooglePlus.getGoogleAPIClient() == null ) 
		{
			Log.i("unity", "GoogleLeaderboardSubmitScore Google is getGoogleAPIClient is Not Connect");
			return;
		}

		if (!GooglePlus.getGoogleAPIClient().isConnected()) 
		{
			Log.i("unity", "Google is Not Connect Google is Not Connect");
			return;
		}
		
		try
		{
			// 업적 창 열기
			startActivityForResult(Games.Achievements.getAchievementsIntent(GooglePlus.getGoogleAPIClient()), 1);
		}
		catch (SecurityException e)
		{
			Log.i("unity", "GoogleLeaderboardCheck SecurityException : "+e.toString());
			
			String sendVal = "";
			sendVal = AddIntValue(sendVal, 0);
			UnityTransmission("unityactivity_googlelogout_callback", sendVal);
		}
	}
	
	/**
	 * Every reply goes to the Unity object NMMainController, naming the receiving method and
	 * passing one string built by the Add*Value helpers.
	 */
	public static void UnityTransmission(String methodName, String strValue)
	{
		UnityPlayer.UnitySendMessage("NMMainController", methodName, strValue);
	}

	/**
	 * The reply is the handle, then true only if a GooglePlusImpl instance existed and took the
	 * flag; false means the flag was stored nowhere. Example: handle 9 with an instance gives
	 * 9$true$.
	 */
	public void FirstAutoSignIn(boolean isFirstLogin, int handleNum)
	{
		// 인스턴스 생성 여부에 따라, NGUI로 데이터 전송하도록 수정함.
		String sendVal = "";
		sendVal = AddIntValue(sendVal, handleNum);
		if (GooglePlusImpl.getInstance() != null)
		{
			GooglePlusImpl.getInstance().isFirstAutoSignIn = isFirstLogin;
			sendVal = AddBoolValue(sendVal, true);
		}
		else
			sendVal = AddBoolValue(sendVal, false);
		UnityTransmission("unityactivity_FirstAutoSignIn_callback", sendVal);
	}


	/**
	 * 앱 변조 체크
	 */
	public void ApkSecurityCheck(String param)
	{
		// Runs NmssSa with a fixed name, and only when its instance exists; the game gets no
		// reply.
		if (NmssSa.getInstObj() != null)
		{
			NmssSa.getInstObj().run("battlesbgb_dev");
		}
	}
	
	/**
	 * The reply is the handle, then status 0 with the value from getCertValue, or -1 with 0$$ when
	 * NmssSa is missing or returns null. Example: handle 2 and value ab give 2$0$2$ab$.
	 */
	private void CreateAppSignValue(String strToken, int handleNum)
	{
		String sendValue = "";
		sendValue = AddIntValue(sendValue, handleNum);
		String strSign = null;
		if (NmssSa.getInstObj() != null)
		{
			strSign = NmssSa.getInstObj().getCertValue(strToken);
		}
		
		if (strSign != null)
		{
			sendValue = AddIntValue(sendValue, 0);
			sendValue = AddStringValue(sendValue, strSign);
		}
		else
		{
			sendValue = AddIntValue(sendValue, -1);
			sendValue = AddStringValue(sendValue, null);
		}
		UnityTransmission("unityactivity_securitymodulation_callback", sendValue);
	}
	
	private void DetectAppModulation()
	{
        // Calls detectApkIntgError with both flags true when the NmssSa instance exists;
        // NmssSaDetectApplicationQuit makes the same call.
        if (NmssSa.getInstObj() != null)
        {
            NmssSa.getInstObj().detectApkIntgError(true, true);
        }
	}
	
	public void onNewIntent(Intent intent)
	{
		// The deep-link URI is parsed before the extras are logged, so the statics are ready even
		// when the extras bundle is null. Each key and value is logged at error level.
		super.onNewIntent(intent);
		
		SetRunParameter(intent);
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			Log.e("extras", extras.toString());
			Set<String> keys = extras.keySet();
			for (String key : keys) {
				Object value = extras.get(key);
				Log.e("extras", "key : " + key + ", value : " + value);
			}
		} else {
			Log.e("extras", "extras is null");
		}	
	}

	public void ClipBoardSet(String strValue, int handleNumThread) 
	{
//		클립보드에 카피하고
		String sendValue = "";
		// Sets the clipboard text and always replies with the handle and status 0, e.g. handle 4
		// gives 4$0$.
		sendValue = AddIntValue(sendValue, handleNumThread);
		clipboard.setText(strValue);
		sendValue = AddIntValue(sendValue, 0);
		UnityTransmission("unityactivity_paste_board_callback", sendValue);
		// 복사된 내용의 붙여넣기는 시스템이 처리한다.
	}

	public void GetRegistrationId(int handleNum)
	{
		// When GCM already has an id, the reply goes out at once through UnitySendRegistrationId.
		// Otherwise register is called up to three times, stopping early once an id appears, and
		// the method returns without replying. In that path regId stays empty and the handle waits
		// in handleNumRegID for a later UnitySendRegistrationId call. An exception is logged and
		// no reply is sent.
		try 
		{
			handleNumRegID = handleNum;
			GCMRegistrar.checkDevice(getApplicationContext());
			GCMRegistrar.checkManifest(getApplicationContext());
			regId = GCMRegistrar.getRegistrationId(getApplicationContext());
			
			if (regId.equals(""))
			{
				int counter=0;
				String sregId = "";
				
				// 등록 메소드 호출
				// regId가 없는 경우 등록하는 루틴 (최대 3회 시도)
				// 위의 SenderId를 넣는다.
				
				do
				{
					GCMRegistrar.register(this, SenderId);
					sregId = GCMRegistrar.getRegistrationId(getApplicationContext());
					counter++;
					
					if(counter==3)
					{
						break;
					}
				}while(sregId.equals(""));
				
				Log.i("unity", "RegistrationId3 : "+regId);
				// 자동으로 GCMIntentService에 접속.
				return;
			}
	
			UnitySendRegistrationId();
		} 
		catch (Exception e) 
		{
			Log.i("unity", "GCMRegistrar Exception : "+e.toString());
		}
	}

	// 보안 모듈에서 탐지된 이벤트를 처리한다.
	NmssSa.DetectCallBack detectCB = new NmssSa.DetectCallBack() 
	{
		// Only detection code 4 is forwarded, with the plain payload 0 instead of a
		// dollar-delimited field; other codes are ignored.
		@Override
		public void onDetectNotify(int nCode, String strExtraInfo) 
		{
			if (nCode == 4) 
			{
				String sendVal = "0";
				UnityTransmission("unityactivity_NmssSa_Detect_callback", sendVal);
			} 
		}
	};

	public void NmssSaDetectApplicationQuit()
	{
        // Same call as DetectAppModulation, but public.
        if (NmssSa.getInstObj() != null)
        {
            NmssSa.getInstObj().detectApkIntgError(true, true);
        }
	}

	/**
	 * Keeps the latest argument so the UI-thread runnable can read it after the method has
	 * returned.
	 */
	private String StartNmssSaText		= "";
	/**
	 * This is where session is first obtained, so lifecycle forwarding starts only after this
	 * call. The argument test selects a fixed run name, and any other value is passed through.
	 * NmssSa.run is posted to the UI thread, while the username and the device-name reply happen
	 * at once, so the reply may reach the game before run executes. Example: model A1 gives 2$A1$.
	 */
	public void StartNmssSa(String strStartNmssSa) 
	{
		StartNmssSaText = strStartNmssSa;
		session = Session.getInstance();

		if (strStartNmssSa.equals("test"))
		{
			runOnUiThread(new Runnable() 
			{
				 public void run() 
				 {
					NmssSa.getInstObj().run("battlesbgb_dev"); 
				 }
			});
		}
		else
		{
			runOnUiThread(new Runnable() 
			{
				 public void run() 
				 {
					NmssSa.getInstObj().run(StartNmssSaText);
				 }
			});
		}
		
		Crittercism.setUsername(StartNmssSaText);	
		
		String sendVal = "";
		sendVal = AddStringValue(sendVal, _deviceName);
		UnityTransmission("unityactivity_set_device_name_callback", sendVal);
	}

	/**
	 * Static, so it can be called without the activity instance, and it reads regId and
	 * handleNumRegID. The reply is the handle, then -1 with 0$$ when regId is empty, otherwise 0
	 * with the length-prefixed id; e.g. handle 3 and id abc give 3$0$3$abc$.
	 */
	public static void UnitySendRegistrationId()
	{
		String sendVal = "";
		sendVal = AddIntValueStatic(sendVal, handleNumRegID);
		if (regId.equals(""))
		{
			sendVal = AddIntValueStatic(sendVal, -1);
			sendVal = AddStringValueStatic(sendVal, null);
		}
		else
		{
			sendVal = AddIntValueStatic(sendVal, 0);
			sendVal = AddStringValueStatic(sendVal, regId);
		}
		
		UnityTransmission("unityactivity_getregistrationid_callback", sendVal);
		handleNumRegID = 0;
	}

	// 권한 부여에 따라 화면 보완 등에 대한 처리를 한다.
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) 
	{
		// onGranted is used only by the EveryPlay branch.
		boolean onGranted = false;
		switch( requestCode ) 
		{
			// Both Google request codes share this branch. Only the retry also sends the
			// proc callback.
			case PERMISSIONS_REQUEST_GOOGLE:	//  구글 로그인 처리 관련.
			case PERMISSIONS_REQUEST_RETRYGOOGLE:
			{
				// A cancelled request gives an empty grantResults, which counts as a denial. On a
				// denial the rationale dialog appears, and both OK and cancel lead on to the
				// refusal dialog, which sends NO.
				if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
				{
					// 구글 퍼미션이 허용된 경우.
					// 구글플레이 서비스를 이용하여 로그인 하는것이므로 GET_ACCOUNTS 권한만 허가되면 로그인 가능 하다.
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "YES");
					UnityTransmission("unityactivity_set_google_permission_callback", sendVal);
					if (requestCode == PERMISSIONS_REQUEST_RETRYGOOGLE)
						UnityTransmission("unityactivity_proc_google_permission_callback", sendVal);
				} 
				else 
				{
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
					alert_confirm.setMessage(requestPermissionRationale).setCancelable(true).setPositiveButton(_strOK,
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									waringRejectPermission_google();
									return;
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() 
							{
								@Override
								public void onCancel(DialogInterface dialog) 
								{
									dialog.dismiss();
									waringRejectPermission_google();
									return;
								}
							});
					AlertDialog alert = alert_confirm.create();
					alert.show();
				}
			}	break;
				
			case PERMISSIONS_REQUEST_EVERYPLAY:
			{
				int i = 0;
				// Starts from whether any result arrived and ANDs in each entry, so an empty array
				// or any single denial counts as refused; e.g. granted plus denied gives false.
				onGranted = grantResults.length > 0;

				for (i = 0; i < grantResults.length; i++)
				{
					onGranted &= (grantResults[i] == PackageManager.PERMISSION_GRANTED);
				}

				// Sends both the permission state and the outgame proc callback, so the game can
				// go on with the step that needed storage.
				if (onGranted) 
				{
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "YES");

					UnityTransmission("unityactivity_set_everyplay_permission_callback", sendVal);
					UnityTransmission("unityactivity_proc_everyplay_permission_outgame_callback", sendVal);

				} 
				else 
				{
					AlertDialog.Builder alert_confirm = new AlertDialog.Builder(this);
					alert_confirm.setMessage(requestPermissionRationale).setCancelable(true).setPositiveButton(_strOK,
							new DialogInterface.OnClickListener() 
							{
								public void onClick(DialogInterface dialog, int which) 
								{
									dialog.dismiss();
									waringRejectPermission_everyplay();
									return;
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() 
							{
								@Override
								public void onCancel(DialogInterface dialog) 
								{
									dialog.dismiss();
									waringRejectPermission_everyplay();
									return;
								}
							});

					AlertDialog alert = alert_confirm.create();
					alert.show();
				}
			}	break;
		}
	}

	// 구글 권한 부여 체크 타입  ( 1. 게임 시작시, 2. 권한 재요청시 )

	public void requestGooglelPermissions_frist(String rationale, String denied, String stringOK, String stringCancel)
	{
		// The texts are stored first so the callback dialogs can show them. If GET_ACCOUNTS is
		// missing and no rationale is due, code 1 is requested and the answer comes through
		// onRequestPermissionsResult. If a rationale is due, nothing is requested and no reply is
		// sent here. If the permission is already granted, YES is sent at once.
		requestPermissionRationale	= rationale;
		requestPermissionDenied		= denied;
		_strOK			= stringOK;
		_strCancel				= stringCancel;

		int rateChek = ActivityCompat.checkSelfPermission(this, PERMISSIONS_GOOGLE[0]);
		if (rateChek != PackageManager.PERMISSION_GRANTED) 
		{
			boolean rateShouldShow = ActivityCompat.shouldShowRequestPermissionRationale( this, PERMISSIONS_GOOGLE[0]);
			if (!rateShouldShow) 
			{
				permissionType = PERMISSIONS_REQUEST_GOOGLE;
				ActivityCompat.requestPermissions(this, PERMISSIONS_GOOGLE, PERMISSIONS_REQUEST_GOOGLE );
			}
		}	
		else 
		{
				
			String sendVal = "";
			sendVal = AddStringValue(sendVal, "YES");
				
			// 아래의 함수를 이용해서 권한 부여 유무를 체크한다.
			UnityTransmission("unityactivity_set_google_permission_callback", sendVal);		
		}
		// 구글 권한 부여를 체크해서 권한이 없다면, 현재 메소드로 들어온다.
		// 구글 가이드 대로 모든 권한을 부여 받아야 하므로, GET_ACCOUNTS에 대해서만 체크한다.
		// shouldShowRequestPermissionRationale 메소드의 값이 true면 한 번 이상 거부된 상태이다.
	}

	public void requestGooglelPermissions_retryt(String rationale, String denied, String stringOK, String stringCancel)
	{
		// Unlike the first request, this asks again with code 2 even when a rationale is due, so
		// the result path also sends the proc callback. Nothing is sent when the permission is
		// already held.
		requestPermissionRationale	= rationale;
		requestPermissionDenied		= denied;
		_strOK			= stringOK;
		_strCancel				= stringCancel;

		int rateChek = ActivityCompat.checkSelfPermission(this, PERMISSIONS_GOOGLE[0]);
		if (rateChek != PackageManager.PERMISSION_GRANTED) 
		{
			permissionType = PERMISSIONS_REQUEST_RETRYGOOGLE;
			ActivityCompat.requestPermissions( this, PERMISSIONS_GOOGLE, PERMISSIONS_REQUEST_RETRYGOOGLE );
		}
	}

	// 게임 중 에버플레이 permission 체크 ( 거부시 노티 표시)
	public void requestEveryPlayPermissions_ingame(String permissionHint)
	{
		// Only checks and never requests. If either storage permission is missing, a toast shows
		// the hint on the UI thread; with both granted, the game gets YES through the ingame proc
		// callback.
		int[] rateChek = new int[2];
	    requestPermissionNotice = permissionHint;

		for(int i=0; i<2; ++i)
			rateChek[i] = ActivityCompat.checkSelfPermission(this, PERMISSIONS_EVERUPLAY[i]);
		
		if (rateChek[0] != PackageManager.PERMISSION_GRANTED || rateChek[1] != PackageManager.PERMISSION_GRANTED)
		{			
			runOnUiThread(new Runnable() 
			{
				 public void run() 
				 {
					 Toast.makeText(getApplicationContext(), requestPermissionNotice, Toast.LENGTH_SHORT).show();				 
				 }
			});
		}
		else
		{
			String sendVal = "";
			sendVal = AddStringValue(sendVal, "YES");
			if (rateChek[0] == PackageManager.PERMISSION_GRANTED && rateChek[1] == PackageManager.PERMISSION_GRANTED)
				UnityTransmission("unityactivity_proc_everyplay_permission_ingame_callback", sendVal);
		}
	}

	// 에버플레이 권한 체크 ( 게임 전 설치 이후 부터, 첫 로그인 시  )
	public void requestEveryPlayPermissions_outgame( String permissionHint, String rationale, String denied, String stringOK, String stringCancel, 
													 String stringToastMsg)
	{
		// Stores the texts, counts the denied storage permissions and collects them in
		// REJECT_PERMISSION in their original order. Example: read granted and write denied give
		// rejectCount 1 and an array holding only WRITE_EXTERNAL_STORAGE. With nothing denied, YES
		// is sent; otherwise the notice dialog is posted to the UI thread and leads to the
		// request.
		int[] rateChek			= new int[2];
		int rejectCount			= 0;
		int rejectListindex		= 0;

		requestPermissionRationale	= rationale;
		requestPermissionDenied		= denied;
		requestPermissionNotice		= permissionHint;
		requestPermissionToastMsg	= stringToastMsg;

		_strOK			= stringOK;
		_strCancel				= stringCancel;
		
		// 거부된 권한 개수 체크.
		for(int i=0; i<2; ++i)
		{
			rateChek[i] = ActivityCompat.checkSelfPermission(this, PERMISSIONS_EVERUPLAY[i]);

			if 	(rateChek[i] != PackageManager.PERMISSION_GRANTED)
				++rejectCount;

			Log.d("Permissions", "Permission State [" + i +"] : "+ rateChek[i] );
		}
		
		Log.d("Permissions", "Reject Count : "+ rejectCount );

		// 거부된 권한 세팅 부분.
		REJECT_PERMISSION	  =	new String[rejectCount];
		
		for(int j=0; j<2; ++j)
		{
			// The index guard keeps the fill inside the array sized by rejectCount.
			if 	(rateChek[j] != PackageManager.PERMISSION_GRANTED && rejectListindex < rejectCount)
			{
				REJECT_PERMISSION[rejectListindex] = PERMISSIONS_EVERUPLAY[j];
				Log.d("Permissions", "Reject Permission ["+ rejectListindex +"] : "+ REJECT_PERMISSION[rejectListindex] );
				rejectListindex++;
			}
		}
		
		if (rateChek[0] == PackageManager.PERMISSION_GRANTED && rateChek[1] == PackageManager.PERMISSION_GRANTED)
		{
			String sendVal = "";
			sendVal = AddStringValue(sendVal, "YES");
			UnityTransmission("unityactivity_set_everyplay_permission_callback", sendVal);
		}
		else 
		{
			runOnUiThread(new Runnable() 
			{
				 public void run() 
				 {
					 noticePermission_everyPlay();
				 }
			});
		}
	}

	// 권한 설정 화면 출력
	private void applicationSetting()
	{
		// The flag is set before leaving so that onStart rechecks when the user returns; the
		// package URI opens the details page for this app.
		onRejectPermission = true;
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:"+getPackageName()));
		startActivity(intent);
	}

	/**
	 * Asks for only the denied permissions collected earlier, under code 3, and sets
	 * permissionType so a later onStart recheck takes the EveryPlay branch. The toast is shown
	 * right after the request is made.
	 */
	private void requestPermission_everyplay( )
	{
		permissionType = PERMISSIONS_REQUEST_EVERYPLAY;
		
		ActivityCompat.requestPermissions(this, REJECT_PERMISSION, PERMISSIONS_REQUEST_EVERYPLAY );
		Toast.makeText(getApplicationContext(), requestPermissionToastMsg, Toast.LENGTH_SHORT).show();
	}

	// 구글 권한 거부 안내 (구글 권한은 디바이스 or 유저 단위의 관리.)
	private void waringRejectPermission_google() 
	{
		// Shows the denied text. OK and cancel both send NO for the Google permission, so every
		// way out of the dialog gives the game an answer.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true).setPositiveButton(_strOK, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
					dialog.dismiss();
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "NO");
					UnityTransmission("unityactivity_set_google_permission_callback", sendVal);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
					dialog.dismiss();
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "NO");
					UnityTransmission("unityactivity_set_google_permission_callback", sendVal);
			}
		});
		alert.setMessage(requestPermissionDenied);
		alert.show();
		return;
	}

	private void noticePermission_everyPlay() 
	{
		
		// OK and cancel both move on to the system request, so the user cannot skip it from this
		// dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true).setPositiveButton(_strOK, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
				requestPermission_everyplay( );
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dialog.dismiss();
				requestPermission_everyplay( );
			}
		});
		alert.setMessage(requestPermissionNotice);
		alert.show();
		
		return;
	}

	private void waringRejectPermission_everyplay() 
	{
		// Mirrors the Google refusal dialog but sends NO through the EveryPlay permission
		// callback, on OK or on cancel.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(true).setPositiveButton(_strOK, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
					dialog.dismiss();
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "NO");
					UnityTransmission("unityactivity_set_everyplay_permission_callback", sendVal);
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
					dialog.dismiss();
					String sendVal = "";
					sendVal = AddStringValue(sendVal, "NO");
					UnityTransmission("unityactivity_set_everyplay_permission_callback", sendVal);
			}
		});
		alert.setMessage(requestPermissionDenied);
		alert.show();
		return;
	}
	
	// 유니티에서 사용될 내부 메모리 체크 메소드
	public void aOS_getAvailableInternalMemorySize() 
	{
		// Measures free space on the data partition. From API 18 the long getters are used; older
		// devices use the int getters, whose values widen to long before the multiply. Example:
		// 1000 free blocks of 4096 bytes give 4096000, sent as 4096000$.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) 
        {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } 
        else 
        {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        long availableMemorySize = availableBlocks * blockSize;

		String sendVal = "";
		sendVal = AddLLongValue(sendVal, availableMemorySize);
		UnityTransmission("unityactivity_set_available_memorysize_callback", sendVal);
	}

	// 획득된 넷상태를 통해서 와이파이/ 3G 구분
	public void GetNetworkNativeState()
	{
		/**
		NETWORK_NONE	
		NETWORK_WIFI	
		NETWORK_3G(4G, 3.5G)

		**/

		try{

			// Sends lte for a mobile connection, wifi for Wi-Fi and 0$$ for any other type; e.g.
			// Wi-Fi gives 4$wifi$. With no active network or no service, nothing is sent, and an
			// exception is only logged.
			String sendVal = "";
			ConnectivityManager cm  = (ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

			if(cm  != null)
			{
				NetworkInfo ni = cm.getActiveNetworkInfo();

				if(ni !=null){
					String netname = ni.getTypeName();

					if(netname.equals("MOBILE") ||netname.equals("mobile"))
						sendVal = AddStringValue(sendVal, "lte");
					else if(netname.equals("WIFI") ||netname.equals("wifi") )
						sendVal = AddStringValue(sendVal, "wifi");
					else
						sendVal = AddStringValue(sendVal, "");

					UnityTransmission("unityactivity_GetNetworkNativeState_callback", sendVal);
				}
			}
		}catch (Exception e) {
			Log.i("unity", "GetNetworkNativeStaten Exception e : " + e.toString());
		}

	}
	
	// 해당 어플리케이션이 설치되어 있는지 체크.
	public void getIsInstalledSocial(int type, int handleNum)
	{
		// Type codes 0 to 4 match those in SendPostMessageToSocial, and an unknown type replies
		// false. The reply is handle, result, type; e.g. handle 1, installed and type 3 give
		// 1$true$3$.
		int post_type_whatsapp	= 0;
		int post_type_twitter	= 1;
		int post_type_wechat	= 2;
		int post_type_line		= 3;
		int post_type_kakao		= 4;
		
		boolean result			= false;
		if(type == post_type_whatsapp)
		{
			// WhatsApp is checked under two package names; if both are installed, the second
			// assignment wins. Only this method sets WhatsAppPackageName for sharing.
			if(isInstalled("net.whatsapp.WhatsApp"))
			{
				WhatsAppPackageName = "net.whatsapp.WhatsApp";
				result				= true;						
			}
			if(isInstalled("com.whatsapp"))
			{
				WhatsAppPackageName = "com.whatsapp";
				result				= true;						
			}
		}
		else if(type == post_type_twitter)
		{
			if(isInstalled("com.twitter.android"))
				result		= true;	
		}
		else if(type == post_type_wechat)
		{
			if(isInstalled("com.tencent.mm"))
				result		= true;	
		}
		else if(type == post_type_line)
		{
			if(isInstalled("jp.naver.line.android"))
				result		= true;	
		}
		else if(type == post_type_kakao)
		{
			if(isInstalled("com.kakao.talk"))
				result		= true;	
		}
		
		String sendVal = "";
		sendVal = AddIntValue(sendVal, handleNum);
		sendVal = AddBoolValue(sendVal, result);
		sendVal = AddIntValue(sendVal, type);
		UnityTransmission("unityactivity_GetIsInstalledSocial_callback", sendVal);
	}
		
	/**
	 * Any exception from the lookup, including a package that is not installed, gives false.
	 */
	public boolean isInstalled(String uri)
	{
		PackageManager packageManager = getPackageManager();
		boolean installed = false;
		try {
				packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				installed = true;
			} 
		catch (Exception e) 
		{
				installed = false;
		}

		return installed;
	}

	// 지정한 SNS로 메시지 전송
	public void SendPostMessageToSocial(int type, String message, int handleNum)
	{
		// An empty message becomes HELLO WORLD. WhatsApp, WeChat and Kakao reply and return in
		// their own branches. Twitter and LINE fall through to an ACTION_VIEW intent built from a
		// scheme prefix plus the encoded text. Every reply has the layout handle, type, success.
		int post_type_whatsapp	= 0;
		int post_type_twitter	= 1;
		int post_type_wechat	= 2;
		int post_type_line		= 3;
		int post_type_kakao		= 4;
		
		Intent 	intent;
		String 	url		= "";
		String sendVal	= "";
		sendVal 		= AddIntValue(sendVal, handleNum);
		
		if(message.isEmpty() )
			message = "HELLO WORLD";
			
		if(type == post_type_whatsapp)
		{
		    Intent sendIntent = new Intent();
		    sendIntent.setAction(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    
		    // Targets the package found by getIsInstalledSocial. The reply says true once the
		    // chooser has been started, not whether a message was sent.
		    sendIntent.setPackage(WhatsAppPackageName);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, message);
		    startActivity(Intent.createChooser(sendIntent, "Share with"));
			sendVal = AddIntValue(sendVal, type);
			sendVal = AddBoolValue(sendVal, true);
			UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
			return;
		}
		else if(type == post_type_twitter)
		{
			url 	= "twitter://post?text=";
		}
		else if(type == post_type_wechat)
		{
			SendWeChatMessage(message, handleNum);
			return;
		}
		else if(type == post_type_line)
		{
			url 	= "line://msg/text/";
		}
		else if(type == post_type_kakao)
		{
			SendKakaoLink(message, handleNum);
			return;
		}
				
		// 엔코딩 안하면 이상한 값이 옴.
		message			= message.isEmpty() ? "Test Message" : message;
		String data		= url + Uri.encode(message);
		// When no app handles the URI, startActivity throws and the catch reports false for this
		// type.
		try
		{
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			startActivity(intent);
			sendVal = AddIntValue(sendVal, type);
			sendVal = AddBoolValue(sendVal, true);
			UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
		}
		catch(Exception e)
		{
			sendVal = AddIntValue(sendVal, type);
			sendVal = AddBoolValue(sendVal, false);
			UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
		}
	}
	public void SendKakaoLink(String message, int handleNum)
	{
		// The reply layout is handle, type 4, success; only a KakaoParameterException gives false.
		String sendVal = "";
		sendVal = AddIntValue(sendVal, handleNum);
		sendVal = AddIntValue(sendVal, 4);
		try 
		{
			KakaoLink kakaoLink = KakaoLink.getKakaoLink(this);
			KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
			
			String str	= message;
			if(message.isEmpty())
				str = "HELLO WORLD";
			
			kakaoTalkLinkMessageBuilder.addText(str);

			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, this);
			
			sendVal = AddBoolValue(sendVal, true);
			UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
			
		} 
		catch (KakaoParameterException e)
		{
			e.printStackTrace();
			sendVal = AddBoolValue(sendVal, false);
			UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
		}
	}
	
	public void SendWeChatMessage(String message, int handleNum) 
	{
		// Sends a text message to a chat session through the static API object; the reply says
		// true without checking what sendReq returns.
		String sendVal 		= "";
		sendVal 			= AddIntValue(sendVal, handleNum);
		sendVal 			= AddIntValue(sendVal, 2);
		
		String content		= message.isEmpty() ? "HELLO WORLD" : message;
		
		WXTextObject textObj = new WXTextObject();
		textObj.text = content;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = content;

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("text");
		req.message		= msg;

		req.scene 		= SendMessageToWX.Req.WXSceneSession;
		mWeixinAPI.sendReq(req);

		sendVal 		= AddBoolValue(sendVal, true);
		UnityTransmission("unityactivity_SendPostMessageToSocial_callback", sendVal);
	}
	
	/**
	 * Tags the request with the type followed by the current time in milliseconds, e.g. text at
	 * 12345 gives text12345; a null type gives the time alone.
	 */
	private String buildTransaction(final String type) 
	{
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + String.valueOf(System.currentTimeMillis());
	}

	protected void SetRunParameter(Intent intent)
	{
		// Both statics are cleared first, so an intent without a usable URI leaves no earlier deep
		// link behind. ExtraType chooses which query parameter holds the payload.
		mExtraType				= "";
		mIntentUrlExtraInfo		= "";

		Uri uri = intent.getData();
		if ( uri != null )
		{
			String strExtraType = uri.getQueryParameter("ExtraType");
			if(strExtraType != null && strExtraType != "" )
			{
				// On a decode failure the trace is printed and the method returns with both
				// statics empty. URLDecoder turns plus signs into spaces, so replacing spaces with
				// pluses restores them: x+y decodes to x y and comes back as x+y. Question marks
				// become equals signs and slashes are dropped.
				try { strExtraType = URLDecoder.decode(strExtraType, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { e.printStackTrace(); return; }
				strExtraType = strExtraType.replace(" ", "+");
				strExtraType = strExtraType.replace("?", "=");
				strExtraType = strExtraType.replace("/", "");

				if(strExtraType != null && strExtraType != "" )
				{
					mExtraType = strExtraType;
					String strRunRaram = "";

					// Only the four known types pick a parameter. Any other type leaves the
					// payload empty, so GetIntentExtraInfo reports nothing even though mExtraType
					// is set.
					if(strExtraType.equals("ROOMINFO"))
						strRunRaram = uri.getQueryParameter("RoomInfo");
					else if(strExtraType.equals("CLANINFO"))
						strRunRaram = uri.getQueryParameter("ClanRoomInfo");
					else if(strExtraType.equals("FRIENDINVITE"))
						strRunRaram = uri.getQueryParameter("FriendInvite");
					else if(strExtraType.equals("CLANINVITE"))
						strRunRaram = uri.getQueryParameter("ClanInvite");

					if(strRunRaram != null && strRunRaram != "" )
					{
						// The payload gets the same decoding and plus restoring, but its slashes
						// are kept. A decode failure here returns with mExtraType set and the
						// payload still empty.
						try { strRunRaram = URLDecoder.decode(strRunRaram, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { e.printStackTrace(); return; }
						strRunRaram = strRunRaram.replace(" ", "+");
						strRunRaram = strRunRaram.replace("?", "=");
						
						if(strRunRaram != null && strRunRaram != "" )
						{
							mIntentUrlExtraInfo		= strRunRaram;
						}
					}
				}
			}
		}
	}
	
	// App Scheme이 들어 왔는지 체크하는 부분.
	public void GetIntentExtraInfo(int handleNum)
	{
		// Delivers the saved deep link once. The reply holds handle, type, payload and true, or
		// two empty fields and false, and both statics are cleared either way. Example: handle 3,
		// ROOMINFO and ab give 3$8$ROOMINFO$2$ab$true$.
		String sendVal			= "";
		sendVal					= AddIntValue(sendVal, handleNum);
		
		if( !mIntentUrlExtraInfo.equals("") )
		{
			sendVal					= AddStringValue(sendVal, mExtraType);
			sendVal					= AddStringValue(sendVal, mIntentUrlExtraInfo);
			sendVal					= AddBoolValue(sendVal, true);
			UnityTransmission("unityactivity_GetIntentExtraInfo_callback", sendVal);
		}
		else
		{
			sendVal					= AddStringValue(sendVal, "");
			sendVal					= AddStringValue(sendVal, "");
			sendVal					= AddBoolValue(sendVal, false);
			UnityTransmission("unityactivity_GetIntentExtraInfo_callback", sendVal);
		}
		
		mExtraType				= "";
		mIntentUrlExtraInfo		= "";
	}
}
