/*
 * NStore payment activity; unlike StoreIAP's default it accepts the product-id purchase, routing
 * it through StoreAppIAP's checks, and starts NStore's client with app id, product id and
 * transaction id as text.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;

import net.zalvovan.m.billing.raven.impl.StoreAppIAP;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

import store.nstore.PaymentClient;

/**
 * Pays through the NStore app for a product id, taken from the item info or given directly.
 */
public class NStoreIAP extends StoreAppIAP {

	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener) {
		purchaseProduct(activity, transactionId, productId);
	}

	@Override
	protected void startPayment() {
		// Runs in the activity instance, where these fields came from the intent extras.
		PaymentClient.startPayment(this, applicationId, productId, Long.toString(transactionId));
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.NStore;
	}
}
