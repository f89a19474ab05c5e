/*
 * Reads the zone once in the constructor and builds the three addresses by appending a fixed path
 * to the server base, so a base B gives B + "/sku/list", B + "/sku/version" and B + "/log".
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;

import net.zalvovan.m.billing.raven.helper.Utility;

/**
 * The billing server's addresses for the app's zone. The zone is the manifest meta-data
 * "iap_zone" ("dev" or "real", in any case, as IAP.getZone reads it) and the server's base URL is the meta-data "iap_server_" + zone.
 */
public class SkuEnvironment {
	private String mServer = null;
	
	public SkuEnvironment(Context context) {
		String zone = Utility.getMetaData(context, "iap_zone");
		if ("dev".equalsIgnoreCase(zone) || "real".equalsIgnoreCase(zone)) {
			mServer = Utility.getMetaData(context, "iap_server_" + zone.toLowerCase());
		}
	}
	
	/**
	 * True when the zone is unknown or its server address is missing.
	 */
	public boolean isError() {
		// The getters do not check this, so test it before using them.
		return mServer == null;
	}
	
	public String getSkuListUrl() {
		return mServer + "/sku/list";
	}
	
	public String getVersionUrl() {
		return mServer + "/sku/version";
	}
	
	public String getLogUrl() {
		return mServer + "/log";
	}
}
