/*
 * Copies the FET model parsed from itemInfo into WebStoreIAP's fields, taking initUrl from the
 * model's init URL rather than a notify URL.
 */
package net.zalvovan.m.billing.raven.impl.tw;

import net.zalvovan.m.billing.raven.impl.WebStoreIAP;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.model.ItemKeys;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * FET: pays through its web page, which first stops at the init URL.
 */
public class FetIAP extends WebStoreIAP {
	@Override
	public StoreType getStoreType() {
		return StoreType.FET;
	}

	@Override
	protected void readModel() throws JSONException {
		ItemInfomation.FET model = new ItemInfomation().new FET(itemInfo);
		landscape = model.isLandscape();
		initUrl = model.getInitUrl();
		errorUrl = model.getErrorUrl();
		succUrl = model.getSuccUrl();
		baseUrl = model.getBaseUrl();
		// Only the product id and access token go into postData; unlike the other web stores here,
		// no amount is put.
		postData.put(ItemKeys.PRODUCT_ID, model.getProductId());
		postData.put(ItemKeys.ACCESS_TOKEN, model.getAccessToken());
	}
}
