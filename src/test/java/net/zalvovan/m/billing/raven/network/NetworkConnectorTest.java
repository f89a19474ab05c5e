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
		BillingServer server = new BillingServer(0, new File("stubs/billingserver/catalogue.json"));
		try {
			Map<String, String> params = new HashMap<>();
			params.put("gameCode", "BSB");
			params.put("storeCd", "DM");
			for (String method : new String[] { "POST", "GET" }) {
				JSONArray skus = new JSONArray(new NetworkConnector(server.getUrl() + "/sku/list", method).execute(params));
				assertEquals(method, 1, skus.length());
				assertEquals(method, "gem_100_dummy", skus.getJSONObject(0).getString("marketId"));
			}
		} finally {
			server.stop();
		}
	}
}
