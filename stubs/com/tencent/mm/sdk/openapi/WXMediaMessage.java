package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's message: a text object and a description.
 */
public class WXMediaMessage
{
	public WXTextObject mediaObject;
	public String description;
}
