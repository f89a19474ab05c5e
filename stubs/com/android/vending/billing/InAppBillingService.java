package com.android.vending.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's in-app billing service and its purchase screen. It answers unpaid:
 * the purchase screen ends cancelled and nothing is owned.
 * Test use (bind it where com.android.vending's BIND service resolves): payNextPurchase(orderId) makes the next purchase screen pay; putSkuDetails(sku, price, currencyCode, micros) gives a SKU's details; closePurchaseScreen() gives the screen's result.
 */
public class InAppBillingService extends IInAppBillingService.Stub {
	private final Context mContext;
	private final Map<String, String> mSkuDetails = new HashMap<String, String>();
	/** purchase token -> purchase data JSON, owned until consumed */
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private String mPayOrderId = null;
	private String mPackageName;
	private String mSku;
	private String mPayload;

	public InAppBillingService(Context context) {
		mContext = context;
	}

	public void payNextPurchase(String orderId) {
		mPayOrderId = orderId;
	}

	public void putSkuDetails(String sku, String price, String currencyCode, long micros) {
		try {
			mSkuDetails.put(sku, new JSONObject().put("productId", sku).put("type", "inapp").put("price", price)
					.put("price_currency_code", currencyCode).put("price_amount_micros", micros).toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The result the purchase screen of the last getBuyIntent returns: RESULT_OK with the purchase
	 * data and signature when payNextPurchase came first, else RESULT_CANCELED.
	 */
	public Instrumentation.ActivityResult closePurchaseScreen() {
		Intent data = new Intent();
		if (mPayOrderId == null) {
			data.putExtra("RESPONSE_CODE", 1);
			return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, data);
		}
		String token = "token." + mSku + "." + System.nanoTime();
		String json;
		try {
			json = new JSONObject().put("orderId", mPayOrderId).put("packageName", mPackageName).put("productId", mSku)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", mPayload).put("purchaseToken", token).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		mPayOrderId = null;
		mOwned.put(token, json);
		data.putExtra("RESPONSE_CODE", 0);
		data.putExtra("INAPP_PURCHASE_DATA", json);
		data.putExtra("INAPP_DATA_SIGNATURE", "stand-in-signature");
		return new Instrumentation.ActivityResult(Activity.RESULT_OK, data);
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (mSkuDetails.containsKey(sku))
				details.add(mSkuDetails.get(sku));
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		mPackageName = packageName;
		mSku = sku;
		mPayload = developerPayload;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", 0);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		ArrayList<String> signatures = new ArrayList<String>();
		for (int i = 0; i < mOwned.size(); i++)
			signatures.add("stand-in-signature");
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
