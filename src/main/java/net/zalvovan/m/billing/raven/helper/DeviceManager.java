/*
 * Reads two device facts: the local IPv4 address, taken from the network interfaces, and the
 * country and language tag of the device's first configured locale.
 */
package net.zalvovan.m.billing.raven.helper;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceManager {

	/**
	 * The first IPv4 address of an interface other than loopback, or "" when there is none.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					// The first match wins, in the order the system lists interfaces and
					// addresses; IPv6 and loopback addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address)
						return address.getHostAddress();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached both when nothing matched and when listing failed, so callers can't tell those
		// apart.
		return "";
	}

	public static DeviceInfo getDeviceLocaleInfo(Context context) {
		// getLocales needs API 24 or later; index 0 is the user's preferred locale.
		Locale locale = context.getResources().getConfiguration().getLocales().get(0);
		return new DeviceInfo(locale.getCountry(), locale.toLanguageTag());
	}
}
