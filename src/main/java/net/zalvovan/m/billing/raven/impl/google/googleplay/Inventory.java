/*
 * Filled directly through its package-private fields by IabHelper's query threads, then passed to
 * the listener; the package-private constructor keeps other packages from making one.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query to Google Play's billing service returned: the owned purchases' data and
 * signatures, aligned by index, and SKU details by SKU.
 */
public class Inventory {
	List<String> mPurchasesDataList = new ArrayList<String>();
	List<String> mSignatureList = new ArrayList<String>();
	Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	Inventory() {
	}

	public int getPurchasesListSize() { return mPurchasesDataList.size(); }
	/**
	 * Returns the live list, so caller changes alter the inventory.
	 */
	public List<String> getPurchasesDataList() { return mPurchasesDataList; }
	public List<String> getSignatureList() { return mSignatureList; }
	/**
	 * null when the SKU has no details; hasDetails tells that apart beforehand.
	 */
	public SkuDetails getSkuDetails(String sku) { return mSkuMap.get(sku); }
	public boolean hasDetails(String sku) { return mSkuMap.containsKey(sku); }
}
