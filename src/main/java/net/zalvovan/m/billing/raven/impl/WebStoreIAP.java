/*
 * Drives a web-page payment inside the payment activity: the subclass's readModel sets
 * orientation, URLs and form fields, then WvHelper loads the page and reports back through the
 * WvHelperListener callbacks. The complete and error callbacks dispose the helper before handing
 * the outcome to StoreIAP, whose onPaid and onFailed finish the activity.
 */
package net.zalvovan.m.billing.raven.impl;

import android.content.pm.ActivityInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import net.zalvovan.m.billing.raven.helper.WvHelper;
import net.zalvovan.m.billing.raven.helper.WvHelperListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;

import org.json.JSONException;

/**
 * A store that pays through the provider's web page. readModel fills the fields below from the
 * item info; this activity then shows the WvHelper panel and posts the form, plus the transaction
 * id, to the base URL. A page finishing at the success URL saves the purchase (its market id is
 * the transaction id, its receipt that URL); the error URL fails it and the panel's X cancels it.
 */
public abstract class WebStoreIAP extends StoreIAP implements WvHelperListener {
	private static final String TAG = "WebStoreIAP";

	/**
	 * Set by readModel; false gives portrait.
	 */
	protected boolean landscape;
	protected String initUrl;
	protected String errorUrl;
	protected String succUrl;
	protected String baseUrl;
	/**
	 * Posted in insertion order.
	 */
	protected Map<String, String> postData = new LinkedHashMap<String, String>();

	private WvHelper mHelper;

	/**
	 * Reads the store's model from itemInfo into the fields above.
	 */
	protected abstract void readModel() throws JSONException;

	@Override
	protected void startPayment() {
		try {
			// readModel fills postData first, so transactionId is appended last; a "transactionId"
			// key put by readModel would be overwritten with this value.
			readModel();
		} catch (JSONException e) {
			onFailed(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			return;
		}
		postData.put("transactionId", Long.toString(transactionId));

		setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mHelper = new WvHelper(this);
		mHelper.init(this, this, true);
		setContentView(mHelper);
		// An empty URL would match every page, so it is left unset.
		mHelper.setUrl(unset(initUrl), unset(errorUrl), unset(succUrl));
		mHelper.purchaseWithPostData(baseUrl, postData);
	}

	private static String unset(String url) {
		return null == url || 0 == url.length() ? null : url;
	}

	@Override
	public void onInitialize(WvHelperListener.WvHelperResponse response, String message) {
		// Only logged; the page's start changes nothing in the purchase.
		IAP.logIAP(TAG, "payment page " + message);
	}

	@Override
	public void onPaymentFinish(WvHelperListener.WvHelperResponse response, String message) {
	}

	@Override
	public void onPaymentComplete(WvHelperListener.WvHelperResponse response, String message) {
		// Disposed first, since onPaid and onFailed both finish this activity.
		mHelper.dispose();
		onPaid(Long.toString(transactionId), message);
	}

	@Override
	public void onPaymentError(WvHelperListener.WvHelperResponse reason, String message) {
		mHelper.dispose();
		// Only PAYMENT_CANCEL maps to a cancel; every other reason reports MARKET_ERROR.
		if(WvHelperListener.WvHelperResponse.PAYMENT_CANCEL == reason) {
			onFailed(IAPResult.IAPResponse.PURCHASE_CANCELD);
		} else {
			onFailed(IAPResult.IAPResponse.MARKET_ERROR);
		}
	}
}
