package com.kakao.kakaolink;

import com.kakao.util.KakaoParameterException;

/**
 * Stand-in for KakaoLink's message builder: holds the message text; empty text is refused.
 */
public class KakaoTalkLinkMessageBuilder
{
	String text;

	public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException
	{
		if (text == null || text.isEmpty())
			throw new KakaoParameterException("text is empty");
		this.text = text;
		return this;
	}
}
