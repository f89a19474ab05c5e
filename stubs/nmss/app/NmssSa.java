package nmss.app;

import android.app.Activity;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the integrity (anti-tampering) module: each call is logged (tag "NmssSa"); it finds
 * nothing by itself. detect(code, info) lets a test or run report a detection through the callback
 * the game gave to init, as the module does. getCertValue signs a token as the hex SHA-256 of the
 * token followed by the package name of the activity given to init; a null or empty token gives null.
 */
public class NmssSa
{
	public interface DetectCallBack
	{
		void onDetectNotify(int nCode, String strExtraInfo);
	}

	private static final NmssSa instance = new NmssSa();
	private DetectCallBack callBack;
	private String packageName;

	public static NmssSa getInstObj()
	{
		return instance;
	}

	public void init(Activity activity, DetectCallBack callBack)
	{
		Log.i("NmssSa", "init");
		this.callBack = callBack;
		this.packageName = activity.getPackageName();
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
		if (token == null || token.isEmpty())
			return null;
		try
		{
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest((token + packageName).getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException(e);
		}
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
