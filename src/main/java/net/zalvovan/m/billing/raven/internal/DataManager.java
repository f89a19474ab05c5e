/*
 * Persists each purchase in a private SharedPreferences file, keyed by its transaction id as
 * decimal text with the value from toJSONString, and reads entries back through PurchaseImpl.
 * Every method opens the file through prefs and the class keeps no other state, so calls need no
 * setup or order.
 */
package net.zalvovan.m.billing.raven.internal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Purchases not yet consumed, kept on the device as each purchase's JSON under its transaction
 * id, so they survive a restart.
 */
public class DataManager {
	private static final String PREFS = "net.zalvovan.m.billing.raven.transactions";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void saveTransaction(Context context, Purchase purchase) {
		// commit writes synchronously and its result is ignored; saving the same transaction id
		// again replaces the earlier entry.
		prefs(context).edit().putString(Long.toString(purchase.getTransactionId()), purchase.toJSONString()).commit();
	}

	public static List<Purchase> loadTransactions(Context context) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		// The TreeMap orders entries by key text, so ids sort as strings: "10" before "9". The
		// cast expects String values, as saveTransaction writes them; entries that fail to parse
		// are left out.
		for (Object json : new TreeMap<String, Object>(prefs(context).getAll()).values()) {
			Purchase purchase = parse((String) json);
			if (purchase != null)
				purchases.add(purchase);
		}
		return purchases;
	}

	public static boolean haveTransaction(Context context, long transactionId) {
		return prefs(context).contains(Long.toString(transactionId));
	}

	public static Purchase findTransaction(Context context, long transactionId) {
		return parse(prefs(context).getString(Long.toString(transactionId), null));
	}

	/**
	 * Returns the stored copy that was removed, or null when none was stored.
	 */
	public static Purchase removeTransaction(Context context, Purchase purchase) {
		// Parsing comes first, so an entry whose JSON cannot be parsed stays stored and null is
		// returned.
		Purchase stored = findTransaction(context, purchase.getTransactionId());
		if (stored != null)
			prefs(context).edit().remove(Long.toString(purchase.getTransactionId())).commit();
		return stored;
	}

	/**
	 * Returns the last stored copy removed, or null when none of them was stored.
	 */
	public static Purchase removeTransactions(Context context, List<Purchase> purchases) {
		Purchase removed = null;
		for (Purchase purchase : purchases) {
			Purchase stored = removeTransaction(context, purchase);
			if (stored != null)
				removed = stored;
		}
		return removed;
	}

	private static Purchase parse(String json) {
		if (json == null)
			return null;
		try {
			return new PurchaseImpl(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
