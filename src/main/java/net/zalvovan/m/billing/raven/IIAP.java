/*
 * Declares what each store backend offers: set up with an application id, buy either by product id
 * or by an item-info JSON string, list transactions not yet consumed, consume them, and name its
 * store.
 */
package net.zalvovan.m.billing.raven;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.StoreType;

/**
 * One store. IAPFactory makes it; results other than initialize's reach the game through
 * refer.IAP.
 */
public interface IIAP {
	void initialize(Context context, String applicationId, OnInitializeListener listener);

	/**
	 * The two purchase overloads also differ in argument order; StoreIAP answers this one with
	 * NO_SUPPORTED_API unless a subclass overrides it.
	 */
	void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener);

	void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener);

	void getRemainTransactions(Context context, OnGetRemainTransactionsListener listener);

	void consumeItems(Context context, List<Purchase> purchases, OnConsumeItemsListener listener);

	StoreType getStoreType();
}
