/*
 * Copies the TMoney model parsed from itemInfo into the fields WebStoreIAP reads: orientation, the
 * error, success and base URLs, and four entries of postData.
 */
package net.zalvovan.m.billing.raven.impl.th;

import net.zalvovan.m.billing.raven.impl.WebStoreIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.model.ItemKeys;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * TrueMoney: pays through its web page with the model's fixed method; no init URL, so the page's
 * first stop is the base URL.
 */
public class TMoneyIAP extends WebStoreIAP {
	@Override
	public StoreType getStoreType() {
		return StoreType.TrueMoney;
	}

	@Override
	protected void readModel() throws JSONException {
		ItemInfomation.TMoney model = new ItemInfomation().new TMoney(itemInfo);
		landscape = model.isLandscape();
		errorUrl = model.getErrorUrl();
		succUrl = model.getSuccUrl();
		baseUrl = model.getBaseUrl();
		postData.put(ItemKeys.PRODUCT_ID, model.getProductId());
		postData.put(ItemKeys.AMOUNT, model.getAmount());
		// The user number goes under ItemKeys.ACCOUNT_SEQ, where TrueIAP puts a user id under
		// USER_ID.
		postData.put(ItemKeys.ACCOUNT_SEQ, model.getUserNo());
		// This key is the literal "method", not an ItemKeys constant.
		postData.put("method", model.getMethod());
	}
}
