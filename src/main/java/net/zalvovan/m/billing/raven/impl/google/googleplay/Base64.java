/*
 * Wraps android.util.Base64 so decoding failures surface as the checked Base64DecoderException
 * instead of the platform's IllegalArgumentException.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

/**
 * Base64 without line breaks, handed on to the platform's codec.
 */
public class Base64 {

	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) throws Base64DecoderException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new Base64DecoderException(e.getMessage());
		}
	}
}
