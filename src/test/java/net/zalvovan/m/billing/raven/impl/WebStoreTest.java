/*
 * Exercises the web-page stores through the public IAP calls. Purchase with a JSON info string
 * starts the store's own activity, which posts a Base64 form to baseUrl in a WebView. The
 * page-finished callbacks then decide the outcome by the url reached: succUrl pays and errorUrl
 * fails, while a click on the panel's first child cancels. PostShadow replaces every WebView's
 * postUrl so the test can read what was posted. buy resets the result and purchase fields that the
 * purchase listener fills, and finishPage drives the WebViewClient by hand because no page is ever
 * loaded.
 */
package net.zalvovan.m.billing.raven.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.impl.th.OTCallIAP;
import net.zalvovan.m.billing.raven.impl.th.TMoneyIAP;
import net.zalvovan.m.billing.raven.impl.th.TrueIAP;
import net.zalvovan.m.billing.raven.impl.tw.CayenneIAP;
import net.zalvovan.m.billing.raven.impl.tw.FetIAP;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebStoreTest.PostShadow.class)
public class WebStoreTest {
	/** Records WebView.postUrl, which Robolectric does not. */
	@Implements(WebView.class)
	public static class PostShadow extends ShadowWebView {
		/**
		 * Static because Robolectric makes a new shadow for each WebView. They keep the last post
		 * of any WebView, in this test or an earlier one, so read them only right after buy.
		 */
		static String url;
		static byte[] body;

		@Implementation
		protected void postUrl(String u, byte[] b) {
			url = u;
			body = b;
		}
	}

	/**
	 * Keys and strings are single-quoted, so the store's parser must accept that form. baseUrl,
	 * notifyUrl and initUrl are one page, which is why finishing it yields no result, and
	 * isLandscape false is expected to give portrait orientation.
	 */
	private static final String INFO = "{'applicationId':'app','productId':'p1','amount':'100','accessToken':'tok',"
			+ "'baseUrl':'http://pay.test/pay','notifyUrl':'http://pay.test/pay','initUrl':'http://pay.test/pay',"
			+ "'succUrl':'http://pay.test/ok','errorUrl':'http://pay.test/err','isLandscape':false}";

	private final Activity game = Robolectric.setupActivity(Activity.class);
	private IAPResult result;
	private Purchase purchase;

	/** Initializes the store, buys through IAP and returns the store's started activity. */
	private StoreIAP buy(StoreType type, Class<?> expected) {
		// Reset first: the error and cancel paths are asserted through these, and a value left
		// from the previous buy would hide a missing callback.
		result = null;
		purchase = null;
		IAP.initialize(game, type, "app", r -> {});
		// Transaction id 42 reaches the posted body as transactionId=42 and becomes the Purchase's
		// transaction id.
		IAP.purchase(game, INFO, 42, (r, p) -> { result = r; purchase = p; });
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The started intent must name the expected class. The same intent then goes to
		// buildActivity so the store activity gets its extras, and setup runs it through create,
		// start and resume.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return (StoreIAP) Robolectric.buildActivity(expected.asSubclass(Activity.class), intent).setup().get();
	}

	private static ViewGroup panel(Activity a) {
		ViewGroup content = a.findViewById(android.R.id.content);
		// Expects content's first child to hold the panel, whose child 0 is the control that
		// cancels and child 1 is the WebView.
		return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	private static void finishPage(Activity a, String url) {
		WebView web = (WebView) panel(a).getChildAt(1);
		// No page really loads under Robolectric, so the registered WebViewClient is called
		// directly with the url the page would have reached.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void paysThroughThePageThenRemainsUntilConsumed() throws Exception {
		StoreIAP store = buy(StoreType.Cayenne, CayenneIAP.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, store.getRequestedOrientation());
		assertEquals("http://pay.test/pay", PostShadow.url);
		// The body decodes to the form fields in this order, each followed by &, the last one
		// included.
		assertEquals("productId=p1&amount=100&accessToken=tok&transactionId=42&",
				new String(Base64.decode(new String(PostShadow.body))));
		finishPage(store, "http://pay.test/pay");
		// Finishing the pay page itself is neither success nor error, so the listener has not been
		// called yet.
		assertNull(result);
		// A url that begins with succUrl, query included, pays; the whole url becomes the receipt
		// and the activity finishes.
		finishPage(store, "http://pay.test/ok?r=1");
		assertEquals(IAPResponse.RESPONSE_OK.getResponse(), result.getResponse());
		assertEquals("CY", purchase.getStoreType());
		assertEquals(42, purchase.getTransactionId());
		assertEquals("http://pay.test/ok?r=1", purchase.getReceipt());
		assertTrue(store.isFinishing());

		List<Purchase>[] remain = new List[1];
		IAP.getRemainTransactions(game, (r, list) -> remain[0] = list);
		assertEquals(1, remain[0].size());
		IAP.consumeItems(game, remain[0], r -> {});
		assertTrue(DataManager.loadTransactions(game).isEmpty());

		store = buy(StoreType.Cayenne, CayenneIAP.class);
		finishPage(store, "http://pay.test/pay");
		// A url beginning with errorUrl gives MARKET_ERROR and no purchase.
		finishPage(store, "http://pay.test/err?code=9");
		assertEquals(IAPResponse.MARKET_ERROR.getResponse(), result.getResponse());
		assertNull(purchase);
		assertTrue(store.isFinishing());

		store = buy(StoreType.Cayenne, CayenneIAP.class);
		// Clicking the panel's first child cancels. Neither the failed nor the cancelled purchase
		// is saved, so the store stays empty.
		panel(store).getChildAt(0).performClick();
		assertEquals(IAPResponse.PURCHASE_CANCELD.getResponse(), result.getResponse());
		assertTrue(store.isFinishing());
		assertTrue(DataManager.loadTransactions(game).isEmpty());
	}

	@Test
	public void badInputAndProductIdForm() {
		IAP.initialize(game, StoreType.FET, "app", r -> {});
		IAP.purchase(game, "not json", 42, (r, p) -> result = r);
		assertEquals(IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
		// The product-id overload is not supported by web stores, so the call answers
		// NO_SUPPORTED_API and starts nothing.
		IAP.purchase(game, 42, "p1", (r, p) -> result = r);
		assertEquals(IAPResponse.NO_SUPPORTED_API.getResponse(), result.getResponse());
		assertNull(shadowOf(game).getNextStartedActivity());
		// the activity started without extras
		assertTrue(Robolectric.buildActivity(FetIAP.class).setup().get().isFinishing());
		// Without the info extras the store finishes itself and answers PARAMETER_INVALIDATE to
		// the registered purchase listener.
		assertEquals(IAPResponse.PARAMETER_INVALIDATE.getResponse(), result.getResponse());
	}

	@Test
	public void eachStoreRunsItsOwnActivityAndType() {
		// Each row holds a store type, the activity class IAP.purchase must start for it, and the
		// store code the successful Purchase reports.
		Object[][] stores = {
				{ StoreType.Cayenne, CayenneIAP.class, "CY" },
				{ StoreType.FET, FetIAP.class, "FT" },
				{ StoreType.True, TrueIAP.class, "TR" },
				// TDP is served by TrueIAP and reports True
				{ StoreType.TDP, TrueIAP.class, "TR" },
				{ StoreType.OneTwoCall, OTCallIAP.class, "OT" },
				{ StoreType.TrueMoney, TMoneyIAP.class, "TM" } };
		for (Object[] s : stores) {
			StoreIAP store = buy((StoreType) s[0], (Class<?>) s[1]);
			// Each store pays on the same flow: the pay page, then succUrl without a query.
			finishPage(store, "http://pay.test/pay");
			finishPage(store, "http://pay.test/ok");
			assertEquals(s[2], purchase.getStoreType());
		}
	}
}
