/*
 * Parses the MOLWallet model from itemInfo on each startPayment and passes its product id, user
 * number, amount, currency code and access token, plus the transaction id as decimal text, to
 * store.molwallet.PaymentClient.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import net.zalvovan.m.billing.raven.impl.StoreAppIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

import store.molwallet.PaymentClient;

/**
 * Pays through the MOL Wallet app, with the MOLWallet model read from the item info.
 */
public class MOLWalletIAP extends StoreAppIAP {

	@Override
	protected void startPayment() {
		try {
			ItemInfomation.MOLWallet mol = new ItemInfomation().new MOLWallet(itemInfo);
			PaymentClient.startPayment(this, mol.getProductId(), Long.toString(transactionId),
					mol.getUserNo(), mol.getAmount(), mol.getCurrencyCode(), mol.getAccessToken());
		} catch (JSONException e) {
			// A parse failure is reported through onFailed as PARAMETER_INVALIDATE (204), and the
			// client is not started.
			onFailed(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.MOLWallet;
	}
}
