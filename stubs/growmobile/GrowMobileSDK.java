package growmobile;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the GrowMobile ad tracking SDK: each call is logged (tag "GrowMobile").
 */
public class GrowMobileSDK
{
	public static void initialize(Context context, String appKey, String appSecret)
	{
		Log.i("GrowMobile", "initialize " + appKey);
	}

	public static void reportOpen()
	{
		Log.i("GrowMobile", "reportOpen");
	}
}
