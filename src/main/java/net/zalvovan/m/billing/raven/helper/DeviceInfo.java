/*
 * Holds a device's country code and language tag, as DeviceManager.getDeviceLocaleInfo builds them
 * from the first configured locale.
 */
package net.zalvovan.m.billing.raven.helper;

/**
 * The device's country and culture code, e.g. "US" and "en-US".
 */
public class DeviceInfo {
	private String deviceContry;
	private String cultureCode;

	public DeviceInfo(String deviceContry, String cultureCode) {
		this.deviceContry = deviceContry;
		this.cultureCode = cultureCode;
	}

	public String getDeviceContry() {
		return deviceContry;
	}

	public String getCultureCode() {
		return cultureCode;
	}
}
