/*
 * Drives WvHelper's page-load handling with no network. Each test instance builds the helper in an
 * activity, logs every listener callback into events and finds the inner WebView; page() then
 * hands URLs straight to that WebView client's onPageFinished.
 */
package net.zalvovan.m.billing.raven.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WvHelperTest {
	private final List<String> events = new ArrayList<String>();
	private final WvHelper helper;
	private final WebView web;

	public WvHelperTest() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		helper = new WvHelper(activity);
		helper.init(activity, new WvHelperListener() {
			public void onInitialize(WvHelperResponse r, String url) { events.add("init " + url); }
			public void onPaymentError(WvHelperResponse r, String url) { events.add(r + " " + url); }
			public void onPaymentComplete(WvHelperResponse r, String url) { events.add("ok " + url); }
			public void onPaymentFinish(WvHelperResponse r, String url) {}
		}, false);
		activity.setContentView(helper);
		// The WebView is expected as the first child of the helper's first child, so a layout
		// change in WvHelper breaks this lookup.
		web = (WebView) ((ViewGroup) helper.getChildAt(0)).getChildAt(0);
	}

	private void page(String url) {
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
	}

	@Test
	public void initMatchedOnceBeforeCompleteAndErrorThenDisposed() {
		helper.setUrl("http://p/", "http://p/err", "http://p/ok");
		page("http://p/ok");
		page("http://p/ok");
		page("http://p/err");
		page("http://q/");
		helper.dispose();
		page("http://p/ok");
		helper.purchaseWithPostData("http://p/pay", "a=1");
		assertEquals("[init http://p/ok, ok http://p/ok, PAYMENT_FAIL http://p/err, INITIALIZE_FAIL null]",
				events.toString());
	}

	@Test
	public void execJavaScriptEscapesItsParameter() {
		helper.execJavaScript("pay", "a'b\\c%d\"e");
		// Quote, backslash and double quote get a backslash, % becomes \x25, and the argument is
		// wrapped in single quotes.
		assertEquals("javascript:pay( 'a\\'b\\\\c\\x25d\\\"e' )", shadowOf(web).getLastLoadedUrl());
	}
}
