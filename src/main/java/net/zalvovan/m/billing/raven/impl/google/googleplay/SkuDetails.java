/*
 * Parses one details JSON string from IabHelper's SKU query into four strings; Inventory keys it
 * by the productId read here.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SKU's details as Google Play's billing service gives them (a JSON object).
 */
public class SkuDetails {
	String mSku;
	String mPrice;
	String mPriceCurrencyCode;
	String mPriceAmountMicros;

	public SkuDetails(String json) throws JSONException {
		// Only malformed JSON throws; a missing field becomes "" through optString, never null.
		JSONObject o = new JSONObject(json);
		mSku = o.optString("productId");
		mPrice = o.optString("price");
		mPriceCurrencyCode = o.optString("price_currency_code");
		// Kept as text even when the JSON holds a number; one currency unit is 1,000,000 micros.
		mPriceAmountMicros = o.optString("price_amount_micros");
	}

	public String getSku() { return mSku; }
	public String getPrice() { return mPrice; }
	public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
	public String getPriceAmountMicros() { return mPriceAmountMicros; }

	@Override
	public String toString() { return "SkuDetails: " + mSku + " " + mPrice; }
}
