package com.kakao.util;

/**
 * Stand-in for the Kakao SDK's exception for a message that cannot be sent.
 */
public class KakaoParameterException extends Exception
{
	public KakaoParameterException(String message)
	{
		super(message);
	}
}
