/*
 * Packs source, result and SKU count into JSON and passes its text to a shared Network, with the
 * log address read from the manifest through SkuEnvironment.
 */
package net.zalvovan.m.billing.raven.internal;

import android.content.Context;

import java.util.List;

import net.zalvovan.m.billing.raven.network.Network;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;
import net.zalvovan.m.billing.raven.sku.SkuEnvironment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends outcomes to the billing server's log.
 */
public class LogManager {
	/**
	 * Created with the first caller's context; later calls' contexts are used only for
	 * SkuEnvironment.
	 */
	private static Network mNetwork = null;
	
	/**
	 * Sends the source, the result code and message and the SKU count. Nothing reports whether
	 * the log arrived.
	 */
	public static void sendSkuLog(Context context, String source, IAPResult result, List<IAPSku> list) {
		try {
			JSONObject query = new JSONObject();
			query.put("source", source);
			query.put("result", result.getResponse());
			query.put("message", result.getMessage());
			// list must be non-null, since only JSONException is caught.
			query.put("count", list.size());
			if (mNetwork == null) mNetwork = new Network(context);
			mNetwork.sendNmsLog(new SkuEnvironment(context).getLogUrl(), query.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
