/*
 * Wraps Google Play's billing AIDL service for consumable in-app items. startSetup binds the
 * service; every other method calls mService directly, so setup must have connected first. The
 * purchase path is split: launchPurchaseFlow stores the request code and listener, and the
 * caller's onActivityResult must pass its result to handleActivityResult to finish it. Queries and
 * consumes each spawn their own thread, since the service calls block, and post the outcome back
 * through mHandler.
 */
package net.zalvovan.m.billing.raven.impl.google.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONObject;

/**
 * Talks to Google Play's in-app billing service (API version 3, in-app items). Results carry
 * the service's response codes. The query and consume calls run on a worker thread and answer
 * their listener on the main looper.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/**
	 * Only these codes are named here; any other code from the service is passed through unchanged
	 * in IabResult.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	/**
	 * Version 3 of the billing API, passed with every service call.
	 */
	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, PurchaseImpl purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnSkuDetailsFinishedListener {
		void onSkuDetailsFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(PurchaseImpl purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<PurchaseImpl> purchases, List<IabResult> results);
	}

	private final Context mContext;
	/**
	 * Bound to the main looper whatever thread builds the helper.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set when the service connects and cleared on disconnect; every call uses it without a null
	 * check.
	 */
	private IInAppBillingService mService = null;
	/**
	 * True only after isBillingSupported answered OK; checkSetupDone reports it.
	 */
	private boolean mSetupDone = false;
	/**
	 * One purchase flow at a time: a second launch overwrites this and the listener, so the first
	 * flow's result is then ignored, or goes to the newer listener if the codes match.
	 */
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context) {
		// Holds the application context, so binding and package lookups don't depend on one
		// activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Binds to Google Play's billing service and checks that it supports in-app items. Without
	 * the service the listener gets BILLING_UNAVAILABLE (3) at once.
	 */
	public void startSetup(Context ctx, final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// The explicit package sends the bind only to the Play Store app; Android 5.0 and later
		// reject implicit service intents.
		intent.setPackage("com.android.vending");

		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// Runs on the main thread inside the connection callback; a remote failure
					// counts as ERROR (6).
					response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					e.printStackTrace();
					response = BILLING_RESPONSE_RESULT_ERROR;
				}
				// A non-OK answer leaves setup undone but keeps mService, so the service stays
				// bound.
				mSetupDone = (BILLING_RESPONSE_RESULT_OK == response);
				listener.onIabSetupFinished(new IabResult(response, mSetupDone ? "Setup successful." : "In-app billing not supported."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Called only on an unexpected disconnect; if Android reconnects,
				// onServiceConnected runs again, repeating the support check and calling the setup
				// listener a second time.
				mService = null;
				mSetupDone = false;
			}
		};

		// Looking for a resolving service first makes a missing Play Store report at once instead
		// of never calling back; a false from bindService covers a refused bind.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()
				|| !mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	public boolean checkSetupDone() {
		return mSetupDone;
	}

	/**
	 * Opens Google Play's purchase screen for sku; its result comes back through
	 * handleActivityResult with the same requestCode.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, String extraData, OnIabPurchaseFinishedListener listener) {
		// Stored before the service call so handleActivityResult can match the result later.
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		try {
			// extraData comes back inside the purchase data, letting the caller tie the purchase
			// to its own request.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
			// getInt returns 0, which is OK, when RESPONSE_CODE is missing.
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (BILLING_RESPONSE_RESULT_OK != response) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// The three zeros request no intent-flag changes; the answer arrives in the activity's
			// onActivityResult with requestCode.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to launch purchase flow: " + e), null);
		}
	}

	/**
	 * Returns false when requestCode is not the purchase flow's; otherwise answers the purchase
	 * listener (paid: the purchase data and signature as a PurchaseImpl).
	 */
	public boolean handleActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {
		// Lets the caller chain other result handlers: only the code saved by launchPurchaseFlow
		// is claimed.
		if (requestCode != mRequestCode)
			return false;

		// A missing RESPONSE_CODE extra counts as OK, while a missing intent counts as ERROR.
		int response = (null == data) ? BILLING_RESPONSE_RESULT_ERROR : data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);

		// Both the activity result and the service code must be OK; RESULT_OK with code 5, for
		// example, goes to the last branch and reports 5.
		if (Activity.RESULT_OK == resultCode && BILLING_RESPONSE_RESULT_OK == response) {
			try {
				// If PurchaseImpl throws on this data, the catch reports ERROR with no purchase.
				PurchaseImpl purchase = new PurchaseImpl(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
			} catch (Exception e) {
				e.printStackTrace();
				mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to parse purchase data."), null);
			}
		} else if (Activity.RESULT_CANCELED == resultCode) {
			mPurchaseListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase failed."), null);
		}
		return true;
	}

	/**
	 * Owned in-app purchases and the SKU details of their SKUs.
	 */
	public void queryInventoryAsync(Context ctx, final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// Built on the worker thread and handed to the listener on error too, possibly
				// partly filled.
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// The last argument is the continuation token; with null the service returns
					// its first batch of owned items.
					Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
					int response = owned.getInt("RESPONSE_CODE");
					if (BILLING_RESPONSE_RESULT_OK == response) {
						// Both lists are appended in the service's order, keeping each signature
						// at its purchase's index.
						inv.mPurchasesDataList.addAll(owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"));
						inv.mSignatureList.addAll(owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST"));
						List<String> skus = new ArrayList<String>();
						for (String data : inv.mPurchasesDataList)
							skus.add(new JSONObject(data).optString("productId"));
						// The details query's code replaces the purchases' code, so a failed
						// lookup fails the refresh even though purchases were filled.
						response = querySkuDetails(skus, inv);
					}
					result = new IabResult(response, BILLING_RESPONSE_RESULT_OK == response ? "Inventory refresh successful." : "Error refreshing inventory.");
				} catch (Exception e) {
					e.printStackTrace();
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error refreshing inventory: " + e);
				}
				final IabResult finalResult = result;
				// Posted on error as well, so the listener is answered once either way.
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	public void querySkuDetailsAsync(Context ctx, final List<String> skus, final OnSkuDetailsFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					// Same shape as queryInventoryAsync without the owned-items step; the
					// inventory holds only SKU details.
					int response = querySkuDetails(skus, inv);
					result = new IabResult(response, BILLING_RESPONSE_RESULT_OK == response ? "Sku details successful." : "Error querying sku details.");
				} catch (Exception e) {
					e.printStackTrace();
					result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error querying sku details: " + e);
				}
				final IabResult finalResult = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onSkuDetailsFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	private int querySkuDetails(List<String> skus, Inventory inv) throws Exception {
		// An empty list skips the remote call and counts as success, leaving the map empty.
		if (skus.isEmpty())
			return BILLING_RESPONSE_RESULT_OK;

		Bundle query = new Bundle();
		// Copied because Bundle stores string lists only as ArrayList.
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = details.getInt("RESPONSE_CODE");
		if (BILLING_RESPONSE_RESULT_OK == response) {
			// A SKU already in the map has its earlier details replaced.
			for (String json : details.getStringArrayList("DETAILS_LIST")) {
				SkuDetails d = new SkuDetails(json);
				inv.mSkuMap.put(d.getSku(), d);
			}
		}
		return response;
	}

	public void consumeAsync(Context ctx, final PurchaseImpl purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				// Each consume is a blocking remote call, hence the thread.
				final IabResult result = consume(purchase);
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, result);
					}
				});
			}
		}).start();
	}

	public void consumeAsync(Context ctx, final List<PurchaseImpl> purchases, final OnConsumeMultiFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Consumed one by one in list order; results line up with purchases by index, and
				// one failure doesn't stop the rest.
				for (PurchaseImpl purchase : purchases)
					results.add(consume(purchase));
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeMultiFinished(purchases, results);
					}
				});
			}
		}).start();
	}

	private IabResult consume(PurchaseImpl purchase) {
		try {
			// Consumes by purchase token, not SKU; a consumed item can be bought again.
			int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
			IAP.logIAP(TAG, "consume " + purchase.getSku() + ": " + response);
			return new IabResult(response, BILLING_RESPONSE_RESULT_OK == response ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
		} catch (Exception e) {
			e.printStackTrace();
			return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Error consuming sku " + purchase.getSku() + ": " + e);
		}
	}
}
