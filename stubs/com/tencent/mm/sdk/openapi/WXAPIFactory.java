package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for the WeChat SDK's factory. Its API logs each call (tag "WeChat"); sendReq hands the
 * message text to the WeChat app (package com.tencent.mm) in a SEND intent and returns false when
 * nothing takes it.
 */
public class WXAPIFactory
{
	public static IWXAPI createWXAPI(final Context context, String appId)
	{
		return new IWXAPI()
		{
			public boolean registerApp(String appId)
			{
				Log.i("WeChat", "registerApp " + appId);
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req)
			{
				Log.i("WeChat", "sendReq " + req.transaction + " scene " + req.scene);
				try
				{
					// Only the text is passed on here, and description and scene are dropped,
					// where the WeChat SDK hands over the whole request.
					context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm").setType("text/plain").putExtra(Intent.EXTRA_TEXT, req.message.mediaObject.text));
					return true;
				}
				catch (ActivityNotFoundException e)
				{
					return false;
				}
			}
		};
	}
}
