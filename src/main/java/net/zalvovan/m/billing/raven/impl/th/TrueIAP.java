/*
 * Copies the True model parsed from itemInfo into WebStoreIAP's fields: orientation, the notify,
 * error, success and base URLs, and postData entries for product, amount, user id and access
 * token.
 */
package net.zalvovan.m.billing.raven.impl.th;

import net.zalvovan.m.billing.raven.impl.WebStoreIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.model.ItemKeys;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * True, also serving TDP (IAPFactory makes this for both): it reports StoreType.True, so TDP
 * purchases are saved as True ones. The notify URL is the page's first stop.
 */
public class TrueIAP extends WebStoreIAP {
	@Override
	public StoreType getStoreType() {
		return StoreType.True;
	}

	@Override
	protected void readModel() throws JSONException {
		ItemInfomation.True model = new ItemInfomation().new True(itemInfo);
		landscape = model.isLandscape();
		// initUrl takes the notify URL here, as in CayenneIAP; FetIAP uses the model's init URL
		// and TMoneyIAP leaves initUrl unset.
		initUrl = model.getNotifyUrl();
		errorUrl = model.getErrorUrl();
		succUrl = model.getSuccUrl();
		baseUrl = model.getBaseUrl();
		postData.put(ItemKeys.PRODUCT_ID, model.getProductId());
		postData.put(ItemKeys.AMOUNT, model.getAmount());
		postData.put(ItemKeys.USER_ID, model.getUserId());
		postData.put(ItemKeys.ACCESS_TOKEN, model.getAccessToken());
	}
}
