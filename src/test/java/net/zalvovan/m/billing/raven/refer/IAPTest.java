/*
 * Tests the IAP facade with the Dummy store. setUp initializes it with application id app1. Every
 * listener call is appended to results, and for purchases also to purchases, so last() reads the
 * most recent answer whatever call gave it. A purchase only completes once the test builds the
 * DummyIAP activity it started, which runStartedScreen does.
 */
package net.zalvovan.m.billing.raven.refer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.impl.factory.IAPFactory;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IAPTest {
	private Activity game;
	private final List<IAPResult> results = new ArrayList<IAPResult>();
	private final List<Purchase> purchases = new ArrayList<Purchase>();
	/**
	 * Appends both values, even a null purchase, so the two lists stay in step.
	 */
	private final OnPurchaseListener onPurchase = (result, purchase) -> {
		results.add(result);
		purchases.add(purchase);
	};

	@Before
	public void setUp() {
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// Its result is the first entry of results.
		IAP.initialize(game, StoreType.Dummy, "app1", result -> results.add(result));
	}

	private IAPResult last() {
		return results.get(results.size() - 1);
	}

	/** Runs the DummyIAP screen that the last purchase call started, if it started one. */
	private void runStartedScreen() {
		// getNextStartedActivity removes the intent it returns; null means the purchase call was
		// refused before starting a screen.
		Intent started = shadowOf(game).getNextStartedActivity();
		if (started != null)
			Robolectric.buildActivity(DummyIAP.class, started).setup();
	}

	@Test
	public void initializeReportsToTheListenerAndRejectsAnEmptyId() {
		assertTrue(last().isSuccess());
		assertEquals("DM", IAP.getStoreType());
		// An empty application id is refused with PARAMETER_INVALIDATE.
		IAP.initialize(game, StoreType.Dummy, "", result -> results.add(result));
		assertEquals(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), last().getResponse());
	}

	@Test
	public void factoryMakesEachStoreType() {
		for (StoreType type : StoreType.values()) {
			IIAP iap = IAPFactory.create(type);
			// TDP is made as the True store; every other type keeps its own.
			assertEquals(type == StoreType.TDP ? StoreType.True : type, iap.getStoreType());
		}
		// A null type gives null, not an exception.
		assertNull(IAPFactory.create(null));
	}

	@Test
	public void dummyPurchaseIsSavedListedAndConsumed() {
		IAP.purchase(game, 1234L, "gem10", onPurchase);
		runStartedScreen();
		assertTrue(last().isSuccess());
		Purchase bought = purchases.get(purchases.size() - 1);
		assertEquals(1234L, bought.getTransactionId());
		assertEquals("gem10", bought.getProductId());
		assertEquals("DM", bought.getStoreType());

		// The JSON overload takes the product id from the productId field.
		IAP.purchase(game, "{\"productId\":\"gem20\"}", 5678L, onPurchase);
		runStartedScreen();
		assertEquals("gem20", purchases.get(purchases.size() - 1).getProductId());

		List<List<Purchase>> remain = new ArrayList<List<Purchase>>();
		IAP.getRemainTransactions(game, (result, list) -> remain.add(list));
		assertEquals(2, remain.get(0).size());
		// The application id given to initialize is saved with each purchase.
		assertEquals("app1", remain.get(0).get(0).getApplicationId());

		IAP.consumeItems(game, remain.get(0), result -> results.add(result));
		assertTrue(last().isSuccess());
		IAP.getRemainTransactions(game, (result, list) -> remain.add(list));
		// After consuming, the Dummy store answers an empty list rather than null.
		assertTrue(remain.get(1).isEmpty());
	}

	@Test
	public void badPurchaseInputIsRejected() {
		int invalid = IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse();
		// Transaction id 0, an empty product id and text that is not JSON are each refused at
		// once, and none starts a screen.
		IAP.purchase(game, 0L, "gem10", onPurchase);
		assertEquals(invalid, last().getResponse());
		IAP.purchase(game, 1L, "", onPurchase);
		assertEquals(invalid, last().getResponse());
		IAP.purchase(game, "not json", 1L, onPurchase);
		assertEquals(invalid, last().getResponse());
		assertNull(shadowOf(game).getNextStartedActivity());

		// A DummyIAP started without extras also answers PARAMETER_INVALIDATE, with a null
		// purchase, to the purchase listener.
		Robolectric.buildActivity(DummyIAP.class, new Intent(game, DummyIAP.class)).setup();
		assertEquals(invalid, last().getResponse());
		assertNull(purchases.get(purchases.size() - 1));
	}
}
