/*
 * Accessors for one store purchase, from the game's and the market's ids to the store's receipt,
 * signature and price, with a JSON form for handing it on.
 */
package net.zalvovan.m.billing.raven;

/**
 * A purchase record as a store made it, kept by DataManager until it is consumed.
 */
public interface Purchase {
	String getStoreType();

	long getTransactionId();

	/**
	 * The only setter; every other member only reads.
	 */
	void setTransactionId(long transactionId);

	String getProductId();

	@Deprecated
	String getItemId();

	String getApplicationId();

	String getPromoFlag();

	String getIpaddr();

	String getTransactionIdOnMarket();

	String getPurchaseData();

	String getReceipt();

	String getSignature();

	String getCurrencyCodeOnMarket();

	String getAmountMicrosOnMarket();

	String getAdid();

	String getSdkVersion();

	String getPlatformId();

	String getNMDeviceKey();

	String toJSONString();
}
