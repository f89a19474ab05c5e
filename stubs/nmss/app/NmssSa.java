package nmss.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the integrity (anti-tampering) module: each call is logged (tag "NmssSa"); it finds
 * nothing by itself. detect(code, info) lets a test or run report a detection through the callback
 * the game gave to init, as the module does.
 */
public class NmssSa
{
	public interface DetectCallBack
	{
		void onDetectNotify(int nCode, String strExtraInfo);
	}

	private static final NmssSa instance = new NmssSa();
	private DetectCallBack callBack;

	public static NmssSa getInstObj()
	{
		return instance;
	}

	public void init(Activity activity, DetectCallBack callBack)
	{
		Log.i("NmssSa", "init");
		this.callBack = callBack;
	}

	public void onResume()
	{
		Log.i("NmssSa", "onResume");
	}

	public void onPause()
	{
		Log.i("NmssSa", "onPause");
	}

	public void run(String id)
	{
		Log.i("NmssSa", "run " + id);
	}

	public String getCertValue(String token)
	{
		Log.i("NmssSa", "getCertValue " + token);
		return null;
	}

	public void detectApkIntgError(boolean a, boolean b)
	{
		Log.i("NmssSa", "detectApkIntgError " + a + " " + b);
	}

	public void detect(int nCode, String strExtraInfo)
	{
		callBack.onDetectNotify(nCode, strExtraInfo);
	}
}
