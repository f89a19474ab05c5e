/*
 * Derives a per-device key by hashing two build properties with Utility's MD5 helper.
 */
package net.zalvovan.m.billing.raven.helper;

import android.os.Build;

public class NmsUtility {

	/**
	 * A key for this device: the MD5 of its build fingerprint and serial.
	 */
	public static String getDeviceKey() {
		return Utility.generateMD5Encoding(Build.FINGERPRINT + Build.SERIAL);
	}
}
