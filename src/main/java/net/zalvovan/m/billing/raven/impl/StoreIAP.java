/*
 * Shared purchase flow for stores that pay inside their own activity. The caller-facing instance
 * only validates input and keeps the application id; all purchase state reaches the fresh activity
 * instance through intent extras, which checkingIntentData copies into the protected fields before
 * startPayment runs. Results go to IAP's static callbacks, not to the listeners passed in, with
 * initialize the one exception. Calling initialize first matters in that its id takes precedence
 * over the one in the item info.
 */
package net.zalvovan.m.billing.raven.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;

/**
 * The flow the stores that pay in their own activity share. The object IAPFactory makes checks
 * the input and starts a fresh activity of the same class with the extras "appid",
 * "transactionId", "pid" and "itemInfo"; that activity runs the store's payment (startPayment)
 * and ends in onPaid (saved, then RESPONSE_OK) or onFailed. Remaining transactions and consume go
 * through DataManager.
 */
public abstract class StoreIAP extends Activity implements IIAP {
	private static final String TAG = "StoreIAP";

	/**
	 * Set on the caller-facing instance by initialize or purchase, and on the activity instance
	 * from the "appid" extra; onPaid stamps it on the saved purchase.
	 */
	protected String applicationId;
	/**
	 * This field and the two below are filled only in the activity instance by checkingIntentData;
	 * the purchase overloads take their own values as parameters.
	 */
	protected long transactionId;
	protected String productId;
	protected String itemInfo;

	/**
	 * Runs the store's payment in this activity; it ends with onPaid or onFailed.
	 */
	protected abstract void startPayment();

	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;

		if(null == applicationId || 0 == applicationId.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}

		// Answered synchronously on the caller's thread; a null listener throws
		// NullPointerException.
		listener.onInitialize(result);
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		ItemInfomation item;
		// itemInfo must be JSON that ItemInfomation can parse; a parse failure reports
		// PARAMETER_INVALIDATE and starts nothing.
		try {
			item = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}

		// An app id set by initialize wins; the one in the item info is used only when none was set.
		if(null == applicationId || applicationId.length() <= 0) {
			applicationId = item.getApplicationId();
		}

		String productId = item.getProductId();
		// Transaction id 0 counts as missing. The app id isn't checked here; an empty one is
		// caught in the new activity by checkingIntentData, which then fails with
		// PARAMETER_INVALIDATE.
		if(0 == transactionId || null == productId || 0 == productId.length()) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
		} else {
			startPurchase(activity, transactionId, productId, itemInfo);
		}
	}

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		// Product-id purchases aren't supported by default; the StoreAppIAP subclasses that take
		// one override this.
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	protected void startPurchase(Activity activity, long transactionId, String productId, String itemInfo) {
		// getClass targets the concrete subclass, so each store's own activity opens; that
		// activity must be declared in the manifest.
		Intent intent = new Intent(activity, getClass());
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("pid", productId);
		intent.putExtra("itemInfo", itemInfo);
		// Returns at once; the result arrives later through IAP.onPurchase from the new activity.
		activity.startActivity(intent);
	}

	@Override
	public void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener) {
		List<Purchase> purchaseList = DataManager.loadTransactions(context);
		// Always reports RESPONSE_OK; the list is passed on as DataManager returns it.
		IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), purchaseList);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchaseList, OnConsumeItemsListener listener) {
		// removeTransactions gives one Purchase for the whole list, and that one is what
		// onConsumeItems reports, again always with RESPONSE_OK.
		Purchase consumedPurchase = DataManager.removeTransactions(context, purchaseList);
		IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), consumedPurchase);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, getClass().getSimpleName() + " onCreate");
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Missing or incomplete extras fail and finish the activity without showing any payment
		// screen.
		if(null != extras && true == checkingIntentData(extras)) {
			startPayment();
		} else {
			onFailed(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
	}

	protected void onPaid(String transactionIdOnMarket, String receipt) {
		Purchase purchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, productId,
				transactionIdOnMarket, itemInfo, receipt, receipt);
		// Stored before the callback, so a remain-transactions query from onPurchase finds it.
		DataManager.saveTransaction(getApplicationContext(), purchase);
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), purchase);
		// Finishes only this payment activity, after the callback, returning to the activity that
		// started it.
		finish();
	}

	protected void onFailed(IAPResult.IAPResponse response) {
		// A null purchase marks every failure; the cause is told by the response code alone.
		IAP.onPurchase(new IAPResult(response), null);
		finish();
	}

	private boolean checkingIntentData(Bundle extras) {
		boolean res = false;

		applicationId = extras.getString("appid");
		// getLong yields 0 when the extra is absent, which is why 0 stands for a missing
		// transaction id throughout.
		transactionId = extras.getLong("transactionId");
		productId = extras.getString("pid");
		// Not checked: itemInfo may be "" here, as the product-id path sends.
		itemInfo = extras.getString("itemInfo");

		// Checks run in this order and only the first missing value is logged.
		if(null == applicationId || 0 == applicationId.length()) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if(0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if(null == productId || 0 == productId.length()) {
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		} else {
			res = true;
		}

		return res;
	}
}
