/*
 * Holds the context, the store from IAPFactory and the latest listener of each request kind in
 * static fields, so there is one store per process and each result goes to whichever listener was
 * registered last. initialize must come first, because the request methods call mIAP without a
 * null check. getZone, getDebuggable and getStoreType do check, and return "none", false or null
 * before initialize.
 */
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

/**
 * The library's front. A game initializes one store and makes its requests here; the store
 * reports back through the static on... calls, which hand each result to the listener of the
 * request. The zone is the manifest meta-data "iap_zone" ("dev" or "real"), else "none".
 */
public class IAP {
	private static final String TAG = "IAP";
	private static final String VERSION = "1.0.0";

	private static Context mContext = null;
	private static IIAP mIAP = null;
	private static String mPlatformId = "";

	/**
	 * Each request replaces its listener, so if two purchases overlap, both results reach the
	 * second caller's listener.
	 */
	private static OnPurchaseListener mPurchaseListener = null;
	private static OnGetRemainTransactionsListener mRemainListener = null;
	private static OnConsumeItemsListener mConsumeListener = null;

	public static void initialize(Context context, StoreType type, String applicationId, OnInitializeListener listener) {
		// Only the application context is kept in the static field, which avoids holding an
		// Activity; the store still gets the caller's context.
		mContext = context.getApplicationContext();
		Utility.initADID(mContext);
		// A second initialize replaces the store but keeps the listeners already registered.
		mIAP = IAPFactory.create(type);
		mIAP.initialize(context, applicationId, listener);
	}

	public static void setPlatformId(String platformId) {
		mPlatformId = platformId;
	}

	public static void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		mPurchaseListener = listener;
		mIAP.purchase(activity, transactionId, productId, listener);
	}

	public static void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		mPurchaseListener = listener;
		mIAP.purchase(activity, itemInfo, transactionId, listener);
	}

	public static void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		mRemainListener = listener;
		mIAP.getRemainTransactions(context, listener);
	}

	public static void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener) {
		mConsumeListener = listener;
		mIAP.consumeItems(context, purchases, listener);
	}

	public static void onPurchase(IAPResult result, Purchase purchase) {
		logIAP(TAG, "onPurchase " + result);
		// A result arriving before any purchase request is only logged.
		if (mPurchaseListener != null)
			mPurchaseListener.onPurchase(result, purchase);
	}

	public static void onGetRemainTransactions(IAPResult result, List<Purchase> purchases) {
		logIAP(TAG, "onGetRemainTransactions " + result);
		if (mRemainListener != null)
			mRemainListener.onGetRemainTransactions(result, purchases);
	}

	public static void onConsumeItems(IAPResult result, Purchase purchase) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		// A null purchase becomes an empty list, so the log shows count 0.
		if (purchase != null)
			purchases.add(purchase);
		onConsumeItems(result, purchases);
	}

	public static void onConsumeItems(IAPResult result, List<Purchase> purchases) {
		logIAP(TAG, "onConsumeItems " + result + " " + (purchases == null ? 0 : purchases.size()));
		// The purchases are counted for the log only; the listener receives just the result.
		if (mConsumeListener != null)
			mConsumeListener.onConsumeItems(result);
	}

	public static void logIAP(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getPlatformId() {
		return mPlatformId;
	}

	public static String getZone() {
		// Before initialize there is no context, so the zone is "none"; a value "Real" comes back
		// as "real", and "staging" as "none".
		String zone = mContext == null ? null : Utility.getMetaData(mContext, "iap_zone");
		if ("dev".equalsIgnoreCase(zone) || "real".equalsIgnoreCase(zone))
			return zone.toLowerCase();
		return "none";
	}

	public static boolean getDebuggable() {
		// True only when initialize has run and the app's flags include FLAG_DEBUGGABLE.
		return mContext != null && (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * The current store's type code, or null before initialize.
	 */
	public static String getStoreType() {
		// The code comes from StoreType, e.g. "TR" for StoreType.True.
		return mIAP == null ? null : mIAP.getStoreType().getType();
	}
}
