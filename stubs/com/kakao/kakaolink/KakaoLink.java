package com.kakao.kakaolink;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.kakao.util.KakaoParameterException;

/**
 * Stand-in for KakaoLink: sendMessage hands the text to the KakaoTalk app (package com.kakao.talk)
 * in a SEND intent and logs it (tag "KakaoLink"); without the app it throws
 * KakaoParameterException.
 */
public class KakaoLink
{
	public static KakaoLink getKakaoLink(Context context)
	{
		return new KakaoLink();
	}

	public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder()
	{
		return new KakaoTalkLinkMessageBuilder();
	}

	public void sendMessage(KakaoTalkLinkMessageBuilder builder, Context context) throws KakaoParameterException
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.kakao.talk", 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			throw new KakaoParameterException("KakaoTalk is not installed");
		}
		Log.i("KakaoLink", "sendMessage " + builder.text);
		context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.kakao.talk").setType("text/plain").putExtra(Intent.EXTRA_TEXT, builder.text));
	}
}
