/*
 * Holds one purchase record as strings plus a numeric transaction id, built either from store
 * values passed to a constructor or from a JSON object, and writes it back out as JSON. Every
 * constructor except the JSON one also reads device and SDK details when it runs: local IP
 * address, ADID, SDK version, platform id and device key. toJSONString and getJSONObject write the
 * same keys that the JSON constructor reads, so a saved record can be rebuilt. productId is
 * written under both itemId and productId, and reading prefers productId.
 */
package net.zalvovan.m.billing.raven.impl;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.DeviceManager;
import net.zalvovan.m.billing.raven.helper.NmsUtility;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseImpl implements Purchase {
	/**
	 * Fields start at 0, "N" and empty strings, so any field a constructor leaves unset reads as
	 * empty rather than null.
	 */
	long transactionId = 0;
	String promoFlag = "N";
	String storeType = "", applicationId = "", productId = "", transactionIdOnMarket = "", ipaddr = "", purchaseData = "", receipt = "", signature = "", currencyCodeOnMarket = "", amountMicrosOnMarket = "", adid = "", sdkVer="", platformId="", nmDeviceKey="";
	
	/**
	 * Leaves every store field empty and fills only the device and SDK fields.
	 */
	public PurchaseImpl() {
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket) {
		this.storeType = storeType;
		this.transactionId = transactionId;
		this.applicationId = applicationId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}

	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String purchaseData) {
		this.storeType = storeType;
		this.transactionId = transactionId;
		this.applicationId = applicationId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.purchaseData = purchaseData;
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}
	
	/**
	 * The one signature argument fills both signature and receipt, so getReceipt returns the
	 * signature for records built this way.
	 */
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String purchaseData, String signature) {
		this.storeType = storeType;
		this.transactionId = transactionId;
		this.applicationId = applicationId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
		this.receipt = signature;
		this.purchaseData = purchaseData;
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}
	
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String purchaseData, String receiptData, String signature) {
		this.storeType = storeType;
		this.transactionId = transactionId;
		this.applicationId = applicationId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
		this.receipt = receiptData;
		this.purchaseData = purchaseData;
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}
	
	/**
	 * Only this constructor sets the market currency code and amount; the other constructors leave
	 * them empty.
	 */
	public PurchaseImpl(String storeType, String applicationId, long transactionId, String productId, String transactionIdOnMarket, String purchaseData, String receiptData, String signature, String currencyCodeOnMarket, String amountMicrosOnMarket) {
		this.storeType = storeType;
		this.transactionId = transactionId;
		this.applicationId = applicationId;
		this.productId = productId;
		this.transactionIdOnMarket = transactionIdOnMarket;
		this.signature = signature;
		this.receipt = receiptData;
		this.purchaseData = purchaseData;
		this.currencyCodeOnMarket = currencyCodeOnMarket;
		this.amountMicrosOnMarket = amountMicrosOnMarket;
		this.ipaddr = DeviceManager.getLocalIpAddress();
		this.adid = Utility.getADID();
		this.sdkVer = IAP.getVersion();
		this.platformId = IAP.getPlatformId();
		this.nmDeviceKey = NmsUtility.getDeviceKey();
	}
	
	/**
	 * Reads no device details of its own: ipaddr, adid and the other device fields come only from
	 * the JSON, or keep their defaults. transactionId and marketTID use getString, which throws
	 * when the key is missing. The catch then stops at that point, so a missing transactionId
	 * leaves every field at its default, while a missing marketTID leaves signature, receipt and
	 * purchaseData empty.
	 */
	public PurchaseImpl(JSONObject json) {
		try {
			this.transactionId = Long.parseLong(json.getString("transactionId"));
			if( json.has("storeType") ) 
				this.storeType = json.getString("storeType");
			if( json.has("applicationId") )
				this.applicationId = json.getString("applicationId");
			// The productId key wins over the older itemId key; with neither present the product
			// id stays empty.
			if( json.has("productId") )
				this.productId = json.getString("productId");
			else if( json.has("itemId") )
				this.productId = json.getString("itemId");
			if( json.has("currencyCodeOnMarket") )
				this.currencyCodeOnMarket = json.getString("currencyCodeOnMarket");
			if( json.has("amountMicrosOnMarket") )
				this.amountMicrosOnMarket = json.getString("amountMicrosOnMarket");
			if( json.has("ipaddr") )
				this.ipaddr = json.getString("ipaddr");
			if( json.has("promoFlag") )
				this.promoFlag = json.getString("promoFlag");
			if( json.has("adid") )
				this.adid = json.getString("adid");
			if( json.has("sdkVer") )
				this.sdkVer = json.optString("sdkVer");
			if( json.has("platformId") )
				this.platformId = json.optString("platformId");
			if( json.has("nmDeviceKey") )
				this.nmDeviceKey = json.optString("nmDeviceKey");
			this.transactionIdOnMarket = json.getString("marketTID");
			// optString gives an empty string for a missing key, so these three never throw.
			this.signature = json.optString("signature");
			this.receipt = json.optString("receiptData");
			this.purchaseData = json.optString("purchaseData");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getStoreType() {
		return this.storeType;
	}
	
	public long getTransactionId() {
		return this.transactionId;
	}

	public String getProductId() {
		return this.productId;
	}
	
	/**
	 * Returns the same value as getProductId.
	 */
	@Deprecated public String getItemId() {
		return this.productId;
	}
	
	public String getApplicationId() {
		return this.applicationId;
	}
	
	public String getPromoFlag() {
		return this.promoFlag;
	}
	
	/**
	 * The only setter; every other field is fixed once construction ends.
	 */
	public void setTransactionId(long transactionId) {
		this.transactionId = transactionId;
	}
	
	public String getIpaddr() {
		return ipaddr;
	}
	
	public String getTransactionIdOnMarket() {
		return transactionIdOnMarket;
	}
	
	public String getPurchaseData() {
		return purchaseData;
	}
	
	public String getReceipt() {
		return receipt;
	}
	
	public String getSignature() {
		return this.signature;
	}
	
	public String getCurrencyCodeOnMarket() {
		return currencyCodeOnMarket;
	}
	
	public String getAmountMicrosOnMarket() {
		return amountMicrosOnMarket;
	}
	
	public String getAdid() {
		return this.adid;
	}
	
	public String getSdkVersion() {
		return this.sdkVer;
	}
	
	public String getPlatformId() {
		return this.platformId;
	}
	
	public String getNMDeviceKey() {
		return this.nmDeviceKey;
	}
	
	/**
	 * Returns null if any put throws; otherwise returns the whole record, with the same keys that
	 * getJSONObject writes.
	 */
	public String toJSONString() {
		String ret = null;
		JSONObject json = new JSONObject();
		try {
			json.put("transactionId", Long.toString(transactionId));
			json.put("storeType", storeType);
			json.put("applicationId", applicationId);
			json.put("itemId", productId);	//for old version
			json.put("productId", productId);
			json.put("marketTID", transactionIdOnMarket);
			json.put("currencyCodeOnMarket", currencyCodeOnMarket);
			json.put("amountMicrosOnMarket", amountMicrosOnMarket);
			json.put("ipaddr", ipaddr);
			json.put("purchaseData", purchaseData);
			json.put("signature", signature);
			json.put("receiptData", receipt);
			json.put("promoFlag", promoFlag);
			json.put("adid", adid);
			json.put("sdkVer", sdkVer);
			json.put("platformId", platformId);
			json.put("nmDeviceKey", nmDeviceKey);
		} catch(JSONException e) {
			return ret;
		}
		ret = json.toString();
		return ret;
	}
	
	/**
	 * Builds the same key set from any Purchase through its getters, so it also works on other
	 * Purchase implementations; unlike toJSONString, it lets a JSONException reach the caller.
	 */
	public static JSONObject getJSONObject(Purchase purchase) throws JSONException {

		JSONObject json = new JSONObject();

		json.put("transactionId", Long.toString(purchase.getTransactionId()));
		json.put("storeType", purchase.getStoreType());
		json.put("applicationId", purchase.getApplicationId());
		json.put("itemId", purchase.getProductId()); // for old version
		json.put("productId", purchase.getProductId());
		json.put("marketTID", purchase.getTransactionIdOnMarket());
		json.put("currencyCodeOnMarket", purchase.getCurrencyCodeOnMarket());
		json.put("amountMicrosOnMarket", purchase.getAmountMicrosOnMarket());
		json.put("ipaddr", purchase.getIpaddr());
		json.put("purchaseData", purchase.getPurchaseData());
		json.put("signature", purchase.getSignature());
		json.put("receiptData", purchase.getReceipt());
		json.put("promoFlag", purchase.getPromoFlag());
		json.put("adid", purchase.getAdid());
		json.put("sdkVer", purchase.getSdkVersion());
		json.put("platformId", purchase.getPlatformId());
		json.put("nmDeviceKey", purchase.getNMDeviceKey());

		return json;
	}
}
