/*
 * Drives GooglePlayIAP against the InAppBillingService class, bound where Google Play's billing
 * BIND intent resolves. A purchase starts the GooglePlayIAP screen, which asks the service for a
 * buy intent; the test then takes the service's purchase-screen result and hands it back through
 * onActivityResult. Initialize, the remaining-transactions query and consume answer through the
 * main looper, so each is followed by await. The tests share the result, purchase and remain
 * fields, the transactions saved by DataManager, and GooglePlayIAP's static mHelper, which setUp
 * clears.
 */
package net.zalvovan.m.billing.raven.impl.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation.ActivityResult;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPTest {
	private Application app;
	private Activity game;
	private IAPResult result;
	private Purchase purchase;
	private List<Purchase> remain;

	@Before
	public void setUp() throws Exception {
		// mHelper is static, so a helper bound in an earlier test would survive into this one.
		// Clearing it by reflection makes initialize start afresh.
		Field helper = GooglePlayIAP.class.getDeclaredField("mHelper");
		helper.setAccessible(true);
		helper.set(null, null);
		ShadowLog.stream = System.out;
		app = RuntimeEnvironment.getApplication();
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Makes Google Play's billing service resolve and bind to the stand-in. */
	private InAppBillingService wireGooglePlay() {
		// The package manager must both know the service and match its BIND action, or bindService
		// finds nothing. setComponentNameAndServiceForBindService then hands this object back as
		// the binder, and because it is a local binder asInterface gets the object itself.
		ComponentName name = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
		InAppBillingService service = new InAppBillingService(app);
		shadowOf(app).setComponentNameAndServiceForBindService(name, service);
		return service;
	}

	/** Runs the main looper until the store answers (the helper's queries answer from a worker thread). */
	private void await() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds, and stops as soon as a listener sets
		// result. If none does, result stays null and the next assertion fails.
		for (int i = 0; i < 500 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A game's purchase: GooglePlayIAP opens its purchase screen, Google Play's screen answers. */
	private void purchase(InAppBillingService service, long tid) throws Exception {
		result = null;
		// result is cleared first but purchase is not, so a cancelled purchase is checked through
		// the listener setting purchase to null.
		IAP.purchase(game, tid, "gem", (r, p) -> { result = r; purchase = p; });
		Intent started = shadowOf(game).getNextStartedActivity();
		// Building the screen with the started intent runs it through setup, which is expected to
		// launch the buy intent with startIntentSenderForResult.
		Activity screen = Robolectric.buildActivity(GooglePlayIAP.class, started).setup().get();
		// closePurchaseScreen builds its answer from the SKU and payload of the last getBuyIntent,
		// so it must follow the screen's setup.
		ActivityResult answer = service.closePurchaseScreen();
		// The result goes back under the request code the screen used, so GooglePlayIAP can match
		// it to its own request.
		shadowOf(screen).callOnActivityResult(shadowOf(screen).getLastIntentSenderRequest().requestCode,
				answer.getResultCode(), answer.getResultData());
	}

	private void getRemain() throws Exception {
		result = null;
		IAP.getRemainTransactions(game, (r, list) -> { result = r; remain = list; });
		await();
	}

	private void consume(List<Purchase> purchases) throws Exception {
		result = null;
		IAP.consumeItems(game, purchases, r -> result = r);
		await();
	}

	@Test
	public void purchaseRemainConsume() throws Exception {
		InAppBillingService service = wireGooglePlay();
		// 1,100 KRW in micros is 1,100 × 1,000,000 = 1100000000.
		service.putSkuDetails("gem", "₩1,100", "KRW", 1100000000L);
		IAP.initialize(game, StoreType.GooglePlay, "app1", r -> result = r);
		await();
		assertEquals(0, result.getResponse());

		// No payNextPurchase came first, so the screen ends cancelled and nothing is saved.
		purchase(service, 101L);
		assertEquals(IAPResult.IAPResponse.PURCHASE_CANCELD.getResponse(), result.getResponse());
		assertNull(purchase);
		assertTrue(DataManager.loadTransactions(app).isEmpty());

		// An empty order id is expected to give promo flag A, while the GPA order ids below give
		// N.
		service.payNextPurchase("");
		purchase(service, 102L);
		assertTrue(result.isSuccess());
		assertEquals(102L, purchase.getTransactionId());
		assertEquals("A", purchase.getPromoFlag());
		assertTrue(DataManager.haveTransaction(app, 102L));

		// owned but no longer stored on the device: listed with its price and stored again
		DataManager.removeTransaction(app, purchase);
		// The purchase is still owned on the service, so the query lists it, fills in the market
		// currency and micros from the SKU details, and saves it on the device again.
		getRemain();
		assertTrue(result.isSuccess());
		assertEquals(1, remain.size());
		assertEquals(102L, remain.get(0).getTransactionId());
		assertEquals("KRW", remain.get(0).getCurrencyCodeOnMarket());
		assertEquals("1100000000", remain.get(0).getAmountMicrosOnMarket());
		assertTrue(DataManager.haveTransaction(app, 102L));

		consume(remain);
		assertTrue(result.isSuccess());
		assertFalse(DataManager.haveTransaction(app, 102L));
		getRemain();
		// With nothing owned the list comes back null, not empty.
		assertNull(remain);

		List<Purchase> two = new ArrayList<Purchase>();
		for (long tid = 103L; tid <= 104L; tid++) {
			service.payNextPurchase("GPA.1-" + tid);
			purchase(service, tid);
			assertEquals("N", purchase.getPromoFlag());
			two.add(purchase);
		}
		consume(two);
		assertTrue(result.isSuccess());
		assertTrue(DataManager.loadTransactions(app).isEmpty());
		getRemain();
		assertNull(remain);

		// consumed purchases are no longer stored
		consume(two);
		// Both the whole list and a single item of already consumed purchases fail with
		// EXCEPTION_OCCURE.
		assertEquals(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), result.getResponse());
		consume(two.subList(0, 1));
		assertEquals(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), result.getResponse());
	}

	@Test
	public void noBillingService() throws Exception {
		int unsupported = IAPResult.IAPResponse.NO_SUPPORTED_GOOGLEPLAY.getResponse();
		// With no service wired, initialize answers NO_SUPPORTED_GOOGLEPLAY before returning, and
		// so do purchase and the query; no screen starts.
		IAP.initialize(game, StoreType.GooglePlay, "app1", r -> result = r);
		assertEquals(unsupported, result.getResponse());
		result = null;
		IAP.purchase(game, 101L, "gem", (r, p) -> result = r);
		assertEquals(unsupported, result.getResponse());
		assertNull(shadowOf(game).getNextStartedActivity());
		getRemain();
		assertEquals(unsupported, result.getResponse());
	}
}
