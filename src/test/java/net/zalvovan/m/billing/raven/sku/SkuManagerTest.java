/*
 * Tests SkuManager.querySkuList against a local BillingServer whose catalogue is copied into a
 * temporary folder for each test, so a test may edit it. The server's address goes into the app
 * meta-data under iap_server_dev, which the queries are expected to use both with no iap_zone and
 * with zone DEV. query blocks until the listener answers, idling the main looper meanwhile, and
 * ids reduces the answer to market ids. The tests cover where the list comes from: the server, the
 * cache within expireHour, the cache while the server's version is unchanged, and Google Play's
 * prices when source is store.
 */
package net.zalvovan.m.billing.raven.sku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;

import billingserver.BillingServer;

import com.android.vending.billing.InAppBillingService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkuManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Context context;
	private File catalogue;
	private BillingServer server;
	private volatile IAPResult result;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		catalogue = tmp.newFile("catalogue.json");
		// newFile already created an empty file, so the copy must replace it.
		Files.copy(new File("stubs/billingserver/catalogue.json").toPath(), catalogue.toPath(), StandardCopyOption.REPLACE_EXISTING);
		server = new BillingServer(0, catalogue);
		setting("iap_server_dev", server.getUrl());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void setting(String key, String value) {
		// Writes into the package's applicationInfo.metaData through Robolectric's mutable package
		// info.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData.putString(key, value);
	}

	/** Queries as a game does and waits for the list (the store's answers come on the main looper). */
	private List<IAPSku> query(String skuInfo) throws Exception {
		// A thread-safe list, because the listener may add to it while this thread polls.
		final List<List<IAPSku>> answer = new CopyOnWriteArrayList<>();
		new SkuManager(context).querySkuList(false, skuInfo, (r, list) -> {
			result = r;
			answer.add(list);
		});
		// Waits up to about five seconds; if no answer came, answer.get(0) throws.
		for (int i = 0; i < 500 && answer.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return answer.get(0);
	}

	private List<String> ids(String skuInfo) throws Exception {
		List<IAPSku> list = query(skuInfo);
		// A null list, given for refused input or zone, is passed through as null.
		if (list == null) return null;
		List<String> ids = new ArrayList<>();
		for (IAPSku sku : list) ids.add(sku.getMarketId());
		return ids;
	}

	private static String info(String store, int expireHour, boolean useVer) {
		// For example, info("GP", 1, false) gives
		// {"gameCode":"BSB","storeCd":"GP","expireHour":1,"useVer":false}.
		return "{\"gameCode\":\"BSB\",\"storeCd\":\"" + store + "\",\"expireHour\":" + expireHour + ",\"useVer\":" + useVer + "}";
	}

	@Test
	public void listComesFromTheServerThenFromTheCacheWithinExpireHour() throws Exception {
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 1, false)));
		assertEquals(0, result.getResponse());
		// With the server stopped, the same list still comes from the cache with code 0, since an
		// hour has not passed.
		server.stop();
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 1, false)));
		assertEquals(0, result.getResponse());
	}

	@Test
	public void versionDecidesBetweenCacheAndServer() throws Exception {
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 0, true)));
		// The cached list is replaced under the current version, so a version check that finds it
		// unchanged returns the cached entry.
		CacheManager.saveSkuList(context, "GP", CacheManager.getVersion(context, "GP"), "[{\"marketId\":\"cached\"}]");
		assertEquals(List.of("cached"), ids(info("GP", 0, true)));

		// Adding a GP SKU for BSB changes the server's version, so the next query fetches the new
		// list from the server.
		JSONArray skus = new JSONArray(new String(Files.readAllBytes(catalogue.toPath())));
		skus.put(new JSONObject("{\"gameCode\":\"BSB\",\"storeCd\":\"GP\",\"marketId\":\"gem_1200\"}"));
		Files.write(catalogue.toPath(), skus.toString().getBytes());
		assertEquals(List.of("gem_100", "gem_550", "gem_1200"), ids(info("GP", 0, true)));
	}

	@Test
	public void serverFailures() throws Exception {
		// The server answers an unknown game with an error object. The query gives an empty list
		// with BILL_SERVER_ERROR and posts a log to /log.
		assertEquals(List.of(), ids("{\"gameCode\":\"NONE\",\"storeCd\":\"GP\"}"));
		assertEquals(IAPResult.IAPResponse.BILL_SERVER_ERROR.getResponse(), result.getResponse());
		// The log arrives on its own, so wait up to five seconds for it.
		for (int i = 0; i < 50 && server.logs.isEmpty(); i++) Thread.sleep(100);
		assertEquals("Zalvovan", server.logs.get(0).get("source"));
		assertEquals("500", server.logs.get(0).get("result"));

		// Fills the cache. After the server stops, both the expireHour 0 and the useVer queries
		// fall back to it with code 0.
		ids(info("GP", 0, false));
		server.stop();
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 0, false)));
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 0, true)));
		assertEquals(0, result.getResponse());
		// DM was never cached, so the failure gives an empty list with message Server Error.
		assertEquals(List.of(), ids(info("DM", 0, false)));
		assertEquals("Server Error", result.getMessage());
	}

	@Test
	public void zoneIgnoresCaseAndBadSkuInfoOrUnknownZoneIsRefused() throws Exception {
		setting("iap_zone", "DEV");
		assertEquals(List.of("gem_100", "gem_550"), ids(info("GP", 0, false)));
		// Without gameCode the query is refused with a null list.
		assertNull(ids("{\"storeCd\":\"GP\"}"));
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
		// There is no iap_server_test setting, so zone test refuses even a valid query with
		// PARAMETER_INVALIDATE.
		setting("iap_zone", "test");
		assertNull(ids(info("GP", 1, false)));
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
	}

	@Test
	public void storeSourceTakesGooglePlayPrices() throws Exception {
		String store = "{\"gameCode\":\"BSB\",\"storeCd\":\"GP\",\"source\":\"store\"}";
		// Before Google Play's service is bound, the server's list comes back unchanged.
		assertEquals(List.of("gem_100", "gem_550"), ids(store));
		assertEquals(0, result.getResponse());

		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(context.getPackageManager()).addIntentFilterForService(name, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		InAppBillingService service = new InAppBillingService(context);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name, service);
		service.putSkuDetails("gem_100", "\u20a91,100", "KRW", 1100000000L);
		// Only gem_100 has store details, so only it is kept.
		List<IAPSku> skus = query(store);
		assertEquals(0, result.getResponse());
		assertEquals(1, skus.size());
		IAPSku sku = skus.get(0);
		// The price ₩1,100 is split into the symbol ₩ and the amount 1,100, while the whole string
		// is the display amount.
		assertEquals(List.of("gem_100", "KRW", "\u20a9", "1,100", "\u20a91,100", "store"),
				List.of(sku.getMarketId(), sku.getCurrencyCd(), sku.getCurrencySymbol(), sku.getAmount(), sku.getDispAmount(), sku.getSource()));
	}
}
