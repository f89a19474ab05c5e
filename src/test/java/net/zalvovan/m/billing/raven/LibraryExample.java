/*
 * Walks a game through the Dummy store's whole cycle and prints each callback's result:
 * initialize, buy one item, list the purchases not yet consumed, consume them, and list again.
 * consumeItems reads remaining, which only the first listing callback sets, so that callback must
 * have run before IAP.getRemainTransactions returns.
 */
package net.zalvovan.m.billing.raven;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.List;

import net.zalvovan.m.billing.raven.impl.DummyIAP;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game using the billing library with the Dummy store:
 * mvn -B -q test -Dtest=LibraryExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
	private List<Purchase> remaining;

	@Test
	public void run() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		IAP.initialize(game, StoreType.Dummy, "example-app", result -> System.out.println("initialize: " + result));

		// The id has 18 digits and starts with 9, the same shape that
		// Utility.generateTransactionId is tested for.
		IAP.purchase(game, 900000000000000001L, "gem_pack_10", (result, purchase) ->
				System.out.println("purchase: " + result + " transactionId=" + purchase.getTransactionId() + " product=" + purchase.getProductId()));
		// the store's purchase screen, as Android would start it
		Robolectric.buildActivity(DummyIAP.class, shadowOf(game).getNextStartedActivity()).setup();

		IAP.getRemainTransactions(game, (result, list) -> {
			remaining = list;
			System.out.println("remaining: " + result + " " + list.size() + " purchase(s)");
			for (Purchase purchase : list)
				System.out.println("  transactionId=" + purchase.getTransactionId() + " product=" + purchase.getProductId() + " store=" + purchase.getStoreType());
		});

		IAP.consumeItems(game, remaining, result -> System.out.println("consume: " + result));
		IAP.getRemainTransactions(game, (result, list) -> System.out.println("remaining: " + result + " " + list.size() + " purchase(s)"));
	}
}
