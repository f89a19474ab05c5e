/*
 * Pays through each of six other store activities via refer.IAP. A purchase starts a store
 * activity; pay() checks its class, builds it from that intent, and answers the payment screen it
 * started for result with a result code and an orderId extra. One listener stores the latest
 * result and purchase in fields that the assertions read right after. setUp only makes the game
 * activity, so each test initializes its own store.
 */
package net.zalvovan.m.billing.raven.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.kr.NMPayIAP;
import net.zalvovan.m.billing.raven.impl.kr.NStoreIAP;
import net.zalvovan.m.billing.raven.impl.kr.TStoreIAP;
import net.zalvovan.m.billing.raven.impl.tw.FunAppIAP;
import net.zalvovan.m.billing.raven.impl.tw.MOLWalletIAP;
import net.zalvovan.m.billing.raven.impl.us.AmazonIAP;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class OtherStoresTest {
	private static final String INFO = "{\"productId\":\"gem\",\"amount\":\"30\"}";
	private Activity game;
	private IAPResult result;
	private Purchase purchase;
	private List<Purchase> remain;
	/**
	 * The same listener serves every purchase, so only the most recent callback is visible.
	 */
	private final OnPurchaseListener listener = (r, p) -> { result = r; purchase = p; };

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Runs the store activity the last purchase started and gives its payment screen's answer. */
	private IntentForResult pay(Class<? extends Activity> store, int resultCode, String orderId) {
		Intent started = shadowOf(game).getNextStartedActivity();
		// Fails the test if the purchase started a different store activity than expected.
		assertEquals(store.getName(), started.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(store, started).setup().get();
		IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(screen.intent, resultCode, new Intent().putExtra("orderId", orderId));
		return screen;
	}

	private int response() {
		return result.getResponse();
	}

	@Test
	public void eachStorePaysThroughItsOwnScreen() {
		// The two arrays are parallel: types[i] is bought through stores[i], with transaction ids
		// 1 to 6.
		StoreType[] types = { StoreType.NMPay, StoreType.MOLWallet, StoreType.TStore, StoreType.NStore, StoreType.Amazon, StoreType.FunnApp };
		Class<?>[] stores = { NMPayIAP.class, MOLWalletIAP.class, TStoreIAP.class, NStoreIAP.class, AmazonIAP.class, FunAppIAP.class };
		Set<String> screens = new HashSet<String>();
		for (int i = 0; i < types.length; i++) {
			IAP.initialize(game, types[i], "app1", r -> {});
			assertEquals(types[i].getType(), IAP.getStoreType());
			IAP.purchase(game, INFO, i + 1, listener);
			screens.add(pay(stores[i].asSubclass(Activity.class), Activity.RESULT_OK, "o" + i).intent.getAction());
			assertEquals(types[i].getType(), purchase.getStoreType());
			assertEquals("o" + i, purchase.getTransactionIdOnMarket());
		}
		// Six distinct intent actions mean no two stores open the same payment screen.
		assertEquals(6, screens.size());
	}

	@Test
	public void modelStorePaysRemainsAndConsumes() {
		IAP.initialize(game, StoreType.MOLWallet, "app1", r -> {});
		IAP.purchase(game, INFO, 7, listener);
		// This store passes the amount from the item info to its screen, and its paid purchase is
		// stored as MW until it is consumed.
		assertEquals("30", pay(MOLWalletIAP.class, Activity.RESULT_OK, "o7").intent.getStringExtra("amount"));
		assertEquals(IAPResult.IAPResponse.RESPONSE_OK.getResponse(), response());
		IAP.getRemainTransactions(game, (r, list) -> remain = list);
		assertEquals("MW", remain.get(0).getStoreType());
		IAP.consumeItems(game, remain, r -> {});
		assertNull(DataManager.findTransaction(game, 7));

		IAP.purchase(game, INFO, 8, listener);
		// A canceled screen leaves nothing saved for 8.
		pay(MOLWalletIAP.class, Activity.RESULT_CANCELED, null);
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), response());
		assertNull(DataManager.findTransaction(game, 8));

		IAP.purchase(game, "{}", 8, listener);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), response());
		// This store takes only the item-info form; the product-id form is refused with
		// NO_SUPPORTED_API.
		IAP.purchase(game, 8, "gem", listener);
		assertEquals(IAPResult.IAPResponse.NO_SUPPORTED_API.getResponse(), response());
	}

	@Test
	public void productIdStorePaysOrFails() {
		IAP.initialize(game, StoreType.TStore, "app1", r -> {});
		IAP.purchase(game, 7, "gem", listener);
		// TStoreIAP uses the product-id form and passes productId to its screen.
		assertEquals("gem", pay(TStoreIAP.class, Activity.RESULT_OK, "o7").intent.getStringExtra("productId"));
		assertEquals("TS", DataManager.findTransaction(game, 7).getStoreType());

		IAP.purchase(game, 8, "gem", listener);
		// RESULT_OK without an orderId still counts as a cancel.
		pay(TStoreIAP.class, Activity.RESULT_OK, null);
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), response());
		assertNull(DataManager.findTransaction(game, 8));

		// Transaction id 0 is rejected.
		IAP.purchase(game, 0, "gem", listener);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), response());
		// Clearing result makes response() throw if no callback comes, so the next check proves
		// the empty product id got its own PARAMETER_INVALIDATE.
		result = null;
		IAP.purchase(game, 8, "", listener);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), response());
	}
}
