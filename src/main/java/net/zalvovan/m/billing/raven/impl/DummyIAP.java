/*
 * Simulates a store purchase without a real market: an IIAP implementation that checks the
 * purchase arguments, then starts itself as an Activity with the application id, transaction id
 * and product id as intent extras. The launched instance reads those extras in onCreate, builds a
 * Purchase with a fixed receipt literal, saves it through DataManager and reports RESPONSE_OK
 * through IAP.onPurchase before finishing. The instance that calls purchase supplies its own
 * applicationId, so initialize should run on it first; the string-based purchase falls back to the
 * application id parsed from the item info. Consuming and listing remaining transactions work
 * directly on DataManager's saved transactions.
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
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class DummyIAP extends Activity implements IIAP {
	private static final String TAG = "DummyIAP";
	
	/**
	 * Set by initialize on the calling instance, or by checkingIntentData on the launched
	 * Activity; the two are separate objects and do not share it.
	 */
	private String applicationId;
	private long transactionId;
	private String itemId;
	
	/**
	 * Copies the three extras into fields and returns true only when all are usable; a missing
	 * transactionId extra reads as 0 and is rejected like an explicit 0, and only the first
	 * failing check is logged.
	 */
	private boolean checkingIntentData(Bundle bundle) {
		boolean result = false;
		
		applicationId = bundle.getString("appid");
		transactionId = bundle.getLong("transactionId");
		itemId = bundle.getString("pid");
		
		if (null == applicationId || 0 == applicationId.length())
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		else if (0 == transactionId)
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		else if (null == itemId || 0== itemId.length())
			IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
		else
			result = true;
		
		return result;
	}
	
	private void purchase() {
		// The market transaction id of a dummy purchase is the transaction id itself
		String tid = String.valueOf(transactionId);
		
		IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		
		// Uses the seven-argument constructor, so purchaseData is empty and the fixed literal
		// becomes both the signature and the receipt.
		final Purchase newPurchase = new PurchaseImpl(getStoreType().getType(), applicationId, transactionId, itemId, tid, "", "eyJzaWduYXR1cmUiID0gIkFnaU51T0w3aGxCRHBDRGxTSEZJMzFWZTBwbmtpZEJaMkJOUVVRS1ZNTVBWcEEvWHJPZWdydkRnU0c0Ri9KWmNZcXhtczR6TjZOQkVla0c2dUpia2h4ODA1aWpnQkxiKy9aby85aUFrMHdzSlVJcHBjemZSZ3hvOUFvTDN2NjVRVFRjK3B3YzJERVN4RUNDeTVWejlDVEJJd0FEcm5sVUtjNW03Y0tkWGNGdDFBQUFEVnpDQ0ExTXdnZ0k3b0FNQ0FRSUNDR1VVa1UzWldBUzFNQTBHQ1NxR1NJYjNEUUVCQlFVQU1IOHhDekFKQmdOVkJBWVRBbFZUTVJNd0VRWURWUVFLREFwQmNIQnNaU0JKYm1NdU1TWXdKQVlEVlFRTERCMUJjSEJzWlNCRFpYSjBhV1pwWTJGMGFXOXVJRUYxZEdodmNtbDBlVEV6TURFR0ExVUVBd3dxUVhCd2JHVWdhVlIxYm1WeklGTjBiM0psSUVObGNuUnBabWxqWVhScGIyNGdRWFYwYUc5eWFYUjVNQjRYRFRBNU1EWXhOVEl5TURVMU5sb1hEVEUwTURZeE5ESXlNRFUxTmxvd1pERWpNQ0VHQTFVRUF3d2FVSFZ5WTJoaGMyVlNaV05sYVhC");

		// Saving before the callback means the transaction is already stored when IAP.onPurchase
		// runs, so a later getRemainTransactions can return it until it is consumed.
		saveTransaction(newPurchase);
		IAP.onPurchase(iapResult, newPurchase);
		
		// Closes this Activity so control returns to the Activity that launched it.
		finish();
	}
	
	private void saveTransaction(Purchase purchase) {
		DataManager.saveTransaction(getApplicationContext(), purchase);
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchases,
			OnConsumeItemsListener listener) {
		// The result is RESPONSE_OK whatever removeTransactions does, and its single returned
		// Purchase is what IAP.onConsumeItems receives.
		Purchase retPurchase = DataManager.removeTransactions(context, purchases);
		IAP.onConsumeItems(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), retPurchase);
	}

	@Override
	public void getRemainTransactions(Context context,
			OnGetRemainTransactionsListener listener) {
		// Every saved transaction is reported with RESPONSE_OK through
		// IAP.onGetRemainTransactions.
		List<Purchase> purchases = DataManager.loadTransactions(context);
		IAP.onGetRemainTransactions(new IAPResult(IAPResult.IAPResponse.RESPONSE_OK), purchases);
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.Dummy;
	}

	@Override
	public void initialize(Context context, String applicationId,
			OnInitializeListener listener) {
		IAPResult result = null;
		// Null and empty ids both give PARAMETER_INVALIDATE and leave any earlier applicationId in
		// place; only a non-empty id is stored.
		if(null == applicationId ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else if(0 == applicationId.length()){
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}		
		// The listener is called on every path, so a null listener throws a NullPointerException
		// here.
		listener.onInitialize(result);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "DummyIAP onCreate");
		super.onCreate(savedInstanceState);
		
		// A launch with no extras is handled like a launch with bad extras: a PARAMETER_INVALIDATE
		// callback with no purchase, then the Activity closes via onBackPressed.
		Bundle bundle = getIntent().getExtras();
		if(null != bundle) {
			if(true==checkingIntentData(bundle))
				purchase();
			else {
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
				onBackPressed();
			}
		} else {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			onBackPressed();
		}	
	}
	
	@Override
	public void purchase(Activity activity, long transactionId, String itemId,
			OnPurchaseListener listener) {
		IAPResult iapResult = null;
		// Every failed check sets the same PARAMETER_INVALIDATE result, so a later check
		// overwriting an earlier one changes nothing; for example transactionId 0 with itemId ""
		// still yields one PARAMETER_INVALIDATE callback.
		if(0 == transactionId) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		if(null == itemId ) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}else if(0 == itemId.length()) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null != iapResult) {
			IAP.onPurchase(iapResult, null);
		} else {
			// Starts a new DummyIAP Activity; the extra keys must match those checkingIntentData
			// reads, and if this instance's applicationId is still null the launched Activity
			// rejects the purchase.
			Intent intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", this.applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}
	

	@Override
	public void purchase(Activity activity, String itemInfo,
			long transactionId, OnPurchaseListener listener) {
		ItemInfomation itemInfomation;
		try {
			// A malformed itemInfo ends the call with PARAMETER_INVALIDATE, and no Activity is
			// started.
			itemInfomation = new ItemInfomation(itemInfo);
		} catch (JSONException e) {
			e.printStackTrace();
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
			return;
		}
		
		// Fills applicationId only when it is not already set to a non-empty value, so an id from
		// initialize wins over the one in itemInfo, and the filled value stays for later calls.
		if (null == applicationId || applicationId.length() <= 0) {
			applicationId = itemInfomation.getApplicationId();
		}
		
		IAPResult iapResult = null;
		String itemId = itemInfomation.getProductId();
		if(0 == transactionId) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		if(null == itemId ) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}else if(0 == itemId.length()) {
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null != iapResult) {
			IAP.onPurchase(iapResult, null);
		} else {
			Intent intent = new Intent(activity, DummyIAP.class);
			intent.putExtra("appid", this.applicationId);
			intent.putExtra("transactionId", transactionId);
			intent.putExtra("pid", itemId);
			activity.startActivity(intent);
		}
	}
}
