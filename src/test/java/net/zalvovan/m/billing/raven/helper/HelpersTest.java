/*
 * Checks the helper package piece by piece: Utility's string, id, metadata, device and toast
 * helpers, VersionComprator's ordering, XMLParser's lookups and PurchaseImpl's JSON round trip.
 * The device test polls the main looper because the advertising id arrives by callback.
 */
package net.zalvovan.m.billing.raven.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	@Test
	public void utility() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utility.generateMD5Encoding("abc"));
		String tid = Long.toString(Utility.generateTransactionId());
		// An 18-digit value with a leading 9 stays below Long.MAX_VALUE, which has 19 digits, so
		// the id fits a positive long.
		assertEquals(18, tid.length());
		assertTrue(tid.startsWith("9"));
		// The span from the first digit to the last is kept, letters between them included; with
		// no digit the input comes back unchanged.
		assertEquals("12c3", Utility.getDigit("ab12c3d"));
		assertEquals("abc", Utility.getDigit("abc"));
		// Non-breaking spaces and tabs are trimmed like spaces at both ends, while the inner space
		// stays.
		assertEquals("a b", Utility.trimAdvanced("\u00a0 a b\t\u00a0"));
		assertEquals("", Utility.trimAdvanced(" \u00a0 "));
		assertEquals("dev", Utility.getMetaData(RuntimeEnvironment.getApplication(), "iap_zone"));
		assertNull(Utility.getMetaData(RuntimeEnvironment.getApplication(), "missing"));
	}

	@Test
	public void utilityOnTheDevice() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		String[] adid = { null };
		Utility.getADID(app, id -> adid[0] = id);
		// Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each time so the
		// posted callback can run; the one-element array lets the lambda write its result.
		for (int i = 0; i < 100 && adid[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// no Google Play services here: the id is empty, and so is what purchases carry
		assertEquals("", adid[0]);
		assertEquals("", Utility.getADID());

		assertFalse(Utility.isPackageInstalled(app, "com.kakao.talk"));
		PackageInfo info = new PackageInfo();
		info.packageName = "com.kakao.talk";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.kakao.talk";
		shadowOf(app.getPackageManager()).installPackage(info);
		assertTrue(Utility.isPackageInstalled(app, "com.kakao.talk"));

		Utility.showToast(app, "hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void versionComprator() {
		VersionComprator comprator = new VersionComprator();
		// Missing parts count as zero, parts compare as numbers (10 beats 9), a letter suffix
		// sorts below the bare number, and letter suffixes compare a before b.
		assertEquals(0, comprator.compare("1.0.0", "1"));
		assertTrue(comprator.compare("1.1.0", "1.1.0a") > 0);
		assertTrue(comprator.compare("1.1.0a", "1.1.0b") < 0);
		assertTrue(comprator.compare("1.10", "1.9") > 0);
		assertTrue(comprator.compare("1", "1.0.1") < 0);
	}

	@Test
	public void xmlParser() throws Exception {
		XMLParser.Element root = new XMLParser().parse("<r><a>5</a><b><c>x</c></b></r>");
		assertEquals("r", root.getKey());
		// Only the direct children a and b are counted, but search ignores case and descends into
		// b to find c.
		assertEquals(2, root.getItemSize());
		assertEquals("5", root.search("A").getValue());
		assertEquals("x", root.search("c").getValue());
		assertNull(root.search("d"));
	}

	@Test
	public void purchaseRoundTripsThroughJson() throws Exception {
		PurchaseImpl purchase = new PurchaseImpl("DM", "app", 42L, "gem", "m42", "data", "receipt", "sig", "USD", "990000");
		PurchaseImpl copy = new PurchaseImpl(new JSONObject(purchase.toJSONString()));
		assertEquals(purchase.toJSONString(), copy.toJSONString());
		assertEquals(42L, copy.getTransactionId());
		assertEquals("receipt", copy.getReceipt());

		// Older records use itemId and a string transactionId; absent fields read back as empty
		// strings rather than null.
		JSONObject old = new JSONObject("{\"transactionId\":\"7\",\"itemId\":\"old\"}");
		PurchaseImpl partial = new PurchaseImpl(old);
		assertEquals("old", partial.getProductId());
		assertEquals("", partial.getSignature());
	}
}
