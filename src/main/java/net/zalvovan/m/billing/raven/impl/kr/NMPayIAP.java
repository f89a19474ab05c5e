/*
 * Payment activity for NMPay: builds the NMPay model from the item info, then hands product id,
 * transaction id, account sequence, site code and locale to NMPay's client, whose answer returns
 * through StoreAppIAP's onActivityResult.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import net.zalvovan.m.billing.raven.impl.StoreAppIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

import store.nmpay.PaymentClient;

/**
 * Pays through the NMPay app, with the NMPay model read from the item info.
 */
public class NMPayIAP extends StoreAppIAP {

	@Override
	protected void startPayment() {
		try {
			// An inner class, so it is built on a throwaway ItemInfomation; a JSON parse failure
			// ends in PARAMETER_INVALIDATE.
			ItemInfomation.NMPay nmPay = new ItemInfomation().new NMPay(itemInfo);
			PaymentClient.startPayment(this, nmPay.getProductId(), Long.toString(transactionId),
					nmPay.getAccountSeq(), nmPay.getChannelSiteCode(), nmPay.getLocale());
		} catch (JSONException e) {
			onFailed(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.NMPay;
	}
}
