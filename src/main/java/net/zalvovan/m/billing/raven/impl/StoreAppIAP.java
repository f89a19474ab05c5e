/*
 * Base for store-app payments: adds a checked product-id purchase path and turns the store
 * activity's result into StoreIAP's onPaid or onFailed.
 */
package net.zalvovan.m.billing.raven.impl;

import android.app.Activity;
import android.content.Intent;

import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

/**
 * The stores that pay through their own store app: startPayment has the store's client open its
 * payment screen for a result, and the screen's answer comes back here. RESULT_OK with an
 * "orderId" extra is paid (the order id is kept as the market's transaction id and the receipt);
 * any other answer is a cancel, with nothing saved.
 */
public abstract class StoreAppIAP extends StoreIAP {

	/**
	 * The product-id form of purchase for the stores that take one, checked as DummyIAP does.
	 */
	protected void purchaseProduct(Activity activity, long transactionId, String productId) {
		// A zero transaction id or an empty product id is rejected at once, before any activity
		// starts; the item info passed on is "", since this path has none.
		if(0 == transactionId || null == productId || 0 == productId.length()) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
		} else {
			startPurchase(activity, transactionId, productId, "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null intent counts like a missing order id, so it falls to the cancel branch.
		String orderId = null == data ? null : data.getStringExtra("orderId");

		if(RESULT_OK == resultCode && null != orderId) {
			onPaid(orderId, orderId);
		} else {
			onFailed(IAPResult.IAPResponse.PURCHASE_CANCELD);
		}
	}
}
