/*
 * Reads six string fields of one SKU object with optString, so a missing key does not throw;
 * marketId is fixed at construction, while the other five can be replaced through setters.
 */
package net.zalvovan.m.billing.raven.refer;

import org.json.JSONObject;

/**
 * One SKU of the billing server's list. The price fields may be replaced by the store's own.
 */
public class IAPSku {
	private String marketId;
	private String currencyCd;
	private String currencySymbol;
	private String amount;
	private String dispAmount;
	private String source;

	public IAPSku(JSONObject json) {
		// json must be non-null; CacheManager.loadSkuList builds one IAPSku per array element.
		marketId = json.optString("marketId");
		currencyCd = json.optString("currencyCd");
		currencySymbol = json.optString("currencySymbol");
		// A numeric value is read as its text, so "amount":1.5 gives "1.5".
		amount = json.optString("amount");
		dispAmount = json.optString("dispAmount");
		source = json.optString("source");
	}

	public String getMarketId() {
		return marketId;
	}

	public String getCurrencyCd() {
		return currencyCd;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public String getAmount() {
		return amount;
	}

	public String getDispAmount() {
		return dispAmount;
	}

	public String getSource() {
		return source;
	}

	public void setCurrencyCd(String currencyCd) {
		this.currencyCd = currencyCd;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDispAmount(String dispAmount) {
		this.dispAmount = dispAmount;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
