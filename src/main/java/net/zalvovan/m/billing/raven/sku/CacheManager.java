/*
 * Keeps three keys per store code in one private SharedPreferences file, named store plus ".list",
 * ".version" and ".time", e.g. "GP.list" for code "GP". saveSkuList writes all three in one
 * commit, while updateTimestamp rewrites only the time and leaves the list as it was. Readers
 * return null or 0 when a key is absent.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The last SKU list of each store code, kept on the device: the raw server response, its version
 * string and the time it was saved.
 */
public class CacheManager {
	private static final String PREFS = "net.zalvovan.m.billing.raven.sku";
	
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
	
	public static void saveSkuList(Context context, String store, String version, String response) {
		prefs(context).edit()
			.putString(store + ".list", response)
			.putString(store + ".version", version)
			.putLong(store + ".time", System.currentTimeMillis())
			.commit();
	}
	
	/**
	 * Returns the cached list, or null when none is cached or it cannot be read.
	 */
	public static List<IAPSku> loadSkuList(Context context, String store) {
		String response = prefs(context).getString(store + ".list", null);
		// A missing list returns null at once, before any parsing.
		if (response == null) return null;
		
		List<IAPSku> list = new ArrayList<IAPSku>();
		try {
			JSONArray array = new JSONArray(response);
			for (int i = 0; i < array.length(); i++) {
				list.add(new IAPSku(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A cached value that is not a JSON array, or that holds a non-object element, gives
			// null rather than a partial list.
			return null;
		}
		return list;
	}
	
	public static boolean isSkuList(Context context, String store) {
		return prefs(context).contains(store + ".list");
	}
	
	public static boolean loadInformation(Context context, String store) {
		// Reports only whether a version is stored; nothing is loaded.
		return prefs(context).contains(store + ".version");
	}
	
	public static String getVersion(Context context, String store) {
		return prefs(context).getString(store + ".version", null);
	}
	
	public static long getTimestamp(Context context, String store) {
		// 0 stands for no saved time, so now minus this value is as large as the current epoch
		// milliseconds.
		return prefs(context).getLong(store + ".time", 0);
	}
	
	public static void updateTimestamp(Context context, String store) {
		prefs(context).edit().putLong(store + ".time", System.currentTimeMillis()).commit();
	}
}
