/*
 * Runs KakaoMarketIAP through refer.IAP. setUp selects that store for app1 on a fresh game
 * activity, open() starts a purchase and builds the store activity from the intent it left, and
 * each test answers the screen that activity started for result. The purchase callback parks its
 * result and purchase in fields, which are read right after each step.
 */
package net.zalvovan.m.billing.raven.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.kr.KakaoMarketIAP;
import net.zalvovan.m.billing.raven.internal.DataManager;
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
public class KakaoMarketIAPTest {
	private static final String INFO = "{\"productId\":\"gem\",\"applicationKey\":\"key\",\"PlatformID\":\"u1\"}";
	private Activity game;
	private IAPResult result;
	private Purchase purchase;
	private List<Purchase> remain;

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		IAP.initialize(game, StoreType.KakaoMarket, "app1", r -> {});
	}

	/** Purchases through refer.IAP and runs the KakaoMarketIAP screen that starts. */
	private Activity open(String itemInfo, long transactionId) {
		IAP.purchase(game, itemInfo, transactionId, (r, p) -> { result = r; purchase = p; });
		return Robolectric.buildActivity(KakaoMarketIAP.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private String zone() {
		// Each call starts a new purchase with id 9, so the zone extra reflects the metadata and
		// flags as they stand at that moment.
		return shadowOf(open(INFO, 9)).getNextStartedActivityForResult().intent.getStringExtra("zone");
	}

	@Test
	public void purchaseThroughKakaoPaymentThenRemainAndConsume() {
		Activity kakao = open(INFO, 7);
		IntentForResult screen = shadowOf(kakao).getNextStartedActivityForResult();
		assertEquals(2001, screen.requestCode);
		assertEquals("dev", screen.intent.getStringExtra("zone"));
		// Result code 86 with an order_token counts as paid: the token becomes the receipt and
		// transaction 7 is saved with store type KM.
		shadowOf(kakao).receiveResult(screen.intent, 86, new Intent().putExtra("order_token", "tok"));
		assertEquals(IAPResult.IAPResponse.RESPONSE_OK.getResponse(), result.getResponse());
		assertEquals("tok", purchase.getReceipt());
		assertEquals("KM", DataManager.findTransaction(game, 7).getStoreType());

		IAP.getRemainTransactions(game, (r, list) -> remain = list);
		assertEquals(7, remain.get(0).getTransactionId());
		IAP.consumeItems(game, remain, r -> {});
		IAP.getRemainTransactions(game, (r, list) -> remain = list);
		assertEquals(0, remain.size());
	}

	@Test
	public void unpaidOrBadItemInfoFails() {
		Activity kakao = open(INFO, 8);
		// Result code 87 with no data counts as a cancel and nothing is saved, so id 8 can be used
		// again below.
		shadowOf(kakao).receiveResult(shadowOf(kakao).getNextStartedActivityForResult().intent, 87, null);
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), result.getResponse());
		assertNull(DataManager.findTransaction(game, 8));

		// Item info that is not JSON is rejected once the store activity starts.
		open("not json", 8);
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
	}

	@Test
	public void zoneIsDevForDevOrNoneInADebuggableApp() {
		// Trace: real stays real; other gives dev while the app is debuggable; with the debuggable
		// flag cleared, other gives real.
		Bundle meta = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData;
		meta.putString("iap_zone", "real");
		assertEquals("real", zone());
		meta.putString("iap_zone", "other");
		assertEquals("dev", zone());
		game.getApplicationContext().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
		assertEquals("real", zone());
	}
}
