/*
 * Checks that NetworkConnector reaches a local BillingServer with its parameters, by POST as a
 * form body and by GET as a query string, including urls that already carry a query or end in &.
 * Each call must get back a one-item list whose marketId is gem_100_dummy.
 */
package net.zalvovan.m.billing.raven.network;

import static org.junit.Assert.assertEquals;

import billingserver.BillingServer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;

public class NetworkConnectorTest {

	@Test
	public void postAndGetReachTheServerWithTheirParameters() throws Exception {
		// Port 0 lets the system choose a free port, which getUrl then reports.
		BillingServer server = new BillingServer(0, new File("stubs/billingserver/catalogue.json"));
		try {
			Map<String, String> params = new HashMap<>();
			params.put("gameCode", "BSB");
			params.put("storeCd", "DM");
			for (String call : new String[] { "POST /sku/list", "GET /sku/list", "GET /sku/list?lang=en", "GET /sku/list?lang=en&" }) {
				String[] method = call.split(" ");
				JSONArray skus = new JSONArray(new NetworkConnector(server.getUrl() + method[1], method[0]).execute(params));
				assertEquals(call, 1, skus.length());
				assertEquals(call, "gem_100_dummy", skus.getJSONObject(0).getString("marketId"));
			}
		} finally {
			server.stop();
		}
	}
}
