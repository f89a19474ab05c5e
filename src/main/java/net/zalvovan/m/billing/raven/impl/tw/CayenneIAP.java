/*
 * Copies the Cayenne model parsed from itemInfo into WebStoreIAP's fields: orientation, the
 * notify, error, success and base URLs, and postData entries for product, amount and access token.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import net.zalvovan.m.billing.raven.impl.WebStoreIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.model.ItemKeys;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * Cayenne: pays through its web page; the notify URL is the page's first stop.
 */
public class CayenneIAP extends WebStoreIAP {
	@Override
	public StoreType getStoreType() {
		return StoreType.Cayenne;
	}

	@Override
	protected void readModel() throws JSONException {
		ItemInfomation.Cayenne model = new ItemInfomation().new Cayenne(itemInfo);
		landscape = model.isLandscape();
		initUrl = model.getNotifyUrl();
		errorUrl = model.getErrorUrl();
		succUrl = model.getSuccUrl();
		baseUrl = model.getBaseUrl();
		postData.put(ItemKeys.PRODUCT_ID, model.getProductId());
		postData.put(ItemKeys.AMOUNT, model.getAmount());
		// No user id or user number entry is put, unlike TrueIAP and TMoneyIAP.
		postData.put(ItemKeys.ACCESS_TOKEN, model.getAccessToken());
	}
}
