/*
 * Static helpers for a billing module: MD5 hex hashing, numeric transaction-id generation, digit
 * and letter scanning over strings, manifest meta-data lookup, installed-package checks, toasts
 * and whitespace trimming. The advertising id is fetched on an AsyncTask background thread and
 * cached in the shared static advertId, which both initADID and getADID(Context, listener) write
 * from onPostExecute. The synchronous getADID() only reads that cache, so callers should run
 * initADID or the listener variant first. The index helpers feed getDigit and
 * generateTransactionId.
 */
package net.zalvovan.m.billing.raven.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class Utility {

	static final String TAG = "Utility";

	/**
	 * Null means not fetched yet; a failed fetch stores "", which is then cached and never
	 * retried.
	 */
	public static String advertId = null;

	/**
	 * Returns 32 lowercase hex chars, or "" if MD5 or UTF-8 is unavailable; rawStr must be
	 * non-null.
	 */
	public static String generateMD5Encoding(String rawStr) {
		String md5 = "";
		byte[] digest;
		try {
			digest = MessageDigest.getInstance("MD5").digest(rawStr.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException|UnsupportedEncodingException e) {
			return md5;
		}
		StringBuilder sb = new StringBuilder(digest.length * 2);
		for (byte b : digest) {
			// Pads bytes below 0x10 so each byte is always two chars, e.g. 0x0a becomes "0a".
			if ((b & 0xFF) < 0x10)
				sb.append("0");
			sb.append(Integer.toHexString(b & 0xFF));
		}
		md5 = sb.toString();
		return md5;
	}

	/**
	 * Builds an 18-digit id starting with 9, which stays below Long.MAX_VALUE (19 digits). With a
	 * usable IP it is 9 + six IP digits + the last six time digits + five random digits. Otherwise
	 * it is 9 + the last six time digits + the first six time digits + five random digits. Any
	 * exception falls back to 9 + 14-digit epoch millis + three random digits.
	 */
	public static long generateTransactionId () {
		long transactionId = 0;
		Date currentDate = new Date();
		
		String unixTimeString = Long.toString(currentDate.getTime());
		String randomNumberString = Double.toString(Math.random());
		String localIp = DeviceManager.getLocalIpAddress();
		
		try{
			int loopCount;
			String time1 = "", time2 = "", random = "", ip = "";
			
			if( unixTimeString.length() > 8 )
			{
				// For millis "1234567890123", time1 is "123456" and time2 is "890123".
				time1 = unixTimeString.substring( 0 , 6);
				time2 = unixTimeString.substring( unixTimeString.length() - 6 , unixTimeString.length());
			}
			else
			{
				time1 = unixTimeString.substring( 0 , unixTimeString.length() );
				time2 = unixTimeString.substring( 0 , unixTimeString.length() );
			}
			
			time1 = String.format("%06d", Integer.parseInt( time1 ));
			time2 = String.format("%06d", Long.parseLong( time2 ));
			
			int startIndex = 0;
			int lastIndex = randomNumberString.indexOf(".");

			// Takes at most five digits after the point, stopping at a letter such as the E of
			// exponent form. "0.8237461" gives "82374"; "1.2E-4" stops at E and gives "2", padded
			// to "00002".
			startIndex = lastIndex > 0 ? lastIndex + 1 : 0;
			lastIndex = indexOfLetterWithException(randomNumberString, '.');

			loopCount = lastIndex - startIndex;
			loopCount = loopCount > 5 ? 5 : loopCount;
			lastIndex = loopCount + startIndex;

			random = randomNumberString.substring( startIndex , lastIndex );
			random = String.format("%05d", Long.parseLong( random ) );
			
			//ip
			boolean rightIp = false;
			
			if( localIp != null && localIp.length() > 0)
			{
				ip = localIp.replace('.', '0');
				ip = ip.substring( ip.length() - 6 , ip.length() );
				
				long longIp = Long.parseLong( ip );
				// An all-zero tail is discarded so the id uses the time-only layout instead.
				if( longIp != 0)
				{
					rightIp = true;
					ip = String.format("%06d", longIp);
				}
				else	// discard ip
					rightIp = false;
			}
			
			String transactionIdString = "";
			if(rightIp == true)
				transactionIdString = String.format("9%s%s%s" , ip , time2 , random);
			else
				transactionIdString = String.format("9%s%s%s", time2, time1, random);
			
			// Caps the length so a longer field cannot push the value past the range of long.
			if( transactionIdString.length() > 18 )
				transactionIdString = transactionIdString.substring( 0 , 18);
			
			transactionIdString.replace(' ', '0');
			
			transactionId = Long.parseLong( transactionIdString );
			
		}catch( Exception e )
		{
			long time = 0;

			String transactionIdString = "";
			
			Random rn = new Random();
			String formatString = "";
			int number = rn.nextInt(999);
			
			// Current millis are 13 digits, so %014d adds one leading zero and the result is 18
			// digits.
			formatString = String.format("%014d" , currentDate.getTime() );
			
			time = Long.parseLong(formatString);
			
			transactionIdString = String.format("9%s%03d", String.format("%014d" , time) , number );
			
			if( transactionIdString.length() > 18 )
				transactionIdString = transactionIdString.substring( 0 , 18);
			
			transactionIdString.replace(' ', '0');
			
			transactionId = Long.parseLong( transactionIdString );
		}
		
		return transactionId;
		
	}
	
	public static String getADID()
	{
		// Never returns null; gives "" until a fetch has completed.
		return advertId == null ? "" : advertId;
	}
	
	/**
	 * The listener gets the cached id at once, or "" for a null context without caching. Otherwise
	 * it is called later on the main thread after a background fetch.
	 */
	public static void getADID(final Context context, final OnAdidListener listener)
	{
		if(context != null)
		{
			if(advertId == null)
				genetateADID(context, listener);
			else
				listener.onAdid(advertId);
		}
		else
			listener.onAdid("");
	}

	private static void genetateADID(final Context context, final OnAdidListener listener) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String adidStr = "";
				try {

					// If the Play services class is missing, forName throws and the catch yields
					// "".
					if(Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") != null) {
						AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

						if (adInfo.getId() == null) {
							adidStr = "";
						} else {
							adidStr = adInfo.getId();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					adidStr = "";
				}

				return adidStr;
			}

			@Override
			protected void onPostExecute(String result) {
				// Caches the result, including "", before notifying the listener.
				advertId = result;
				listener.onAdid(advertId);
			}
		}.execute();

	}

	/**
	 * Cuts from the first digit to the last digit, so "abc123def" gives "123". With no digits, the
	 * start index exceeds the end (-1), so the input is returned unchanged, as are null and "".
	 */
	public static String getDigit(String str) {
		int startIndex = 0;
		int lastIndex = 0;

		if (str != null && str.length() > 0) {
			startIndex = indexOfDigit(str);
			lastIndex = indexOfLastDigit(str);

			if (startIndex <= lastIndex)
				str = str.substring(startIndex, lastIndex + 1);
		}

		return str;
	}

	public static String getMetaData(Context context, String key)
	{
		String ret = null;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
		    	        PackageManager.GET_META_DATA);
			
		    Bundle metaData = applicationInfo.metaData;
		    if (metaData != null)
		    {
				// Returns null when the key is absent, the meta-data bundle is missing, or the
				// package lookup fails.
				ret = metaData.getString(key);
		    }
		    else
		    	Log.d(TAG, "metaData is null. Unable to get meta data for " + key);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		return ret;
	}
	
	public static String getMetaData2(Context context, String key)
	{
		String ret = null;
		
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
		    	        PackageManager.GET_META_DATA);
			
		    Bundle metaData = applicationInfo.metaData;
		    if (metaData != null)
		    {
				// Bundle.getInt yields 0 for a missing key, so an absent key returns "0", not
				// null.
				ret = Integer.toString( metaData.getInt(key) );
		    }
		    else
		    	Log.d(TAG, "metaData is null. Unable to get meta data for " + key);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		
		return ret;
	}

	/**
	 * Returns the length of the string when it holds no digit, and 0 for null or "".
	 */
	public static int indexOfDigit(String str) {
		int len = 0;

		if (str != null && str.length() > 0) {
			char[] ch = str.toCharArray();
			for (char c : ch) {
				if (!Character.isDigit(c))
					len++;
				else
					break;
			}
		}

		return len;
	}
	
	/**
	 * Returns -1 when no digit exists, and 0 for null or "".
	 */
	public static int indexOfLastDigit(String str) {
		int len = 0;

		if(str != null && str.length() > 0) {
			char[] ch = str.toCharArray();
			len = ch.length - 1;
			for (int index = len; index >= 0; index--) {
				if (!Character.isDigit(ch[index]))
					len--;
				else
					break;
			}
		}
		return len;
	}

	public static int indexOfLetter(String str) {
		int len = 0;
		
		if (str != null && str.length() > 0) {
			char[] ch = str.toCharArray();
			for (char c : ch) {
				if (!Character.isLetter(c))
					len++;
				else
					break;
			}
		}

		return len;
	}

	/**
	 * Counts chars until the first letter other than exception, so "0.5E3" with '.' gives 3; with
	 * no such letter it returns the length.
	 */
	public static int indexOfLetterWithException(String str, char exception) {
		int len = 0;

		if( str != null && str.length() > 0) {
			char[] ch = str.toCharArray();
			for (char c : ch) {
				if ( c != exception && Character.isLetter(c))
					break;
				else
					len++;
			}
		}

		return len;
	}

	public static void initADID(final Context context) {
		// Starts a fetch only while the cache is empty; each call made before a fetch completes
		// starts its own task.
		if (advertId == null) {
			new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					String adidStr = "";
					try {
						if(Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient") != null) {
							AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
							if (adInfo.getId() == null) {
								adidStr = "";
							} else {
								adidStr = adInfo.getId();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						adidStr = "";
					}
					return adidStr;
				}

				@Override
				protected void onPostExecute(String result) {
					advertId = result;
				}
			}.execute();
		}
	}

	public static boolean isPackageInstalled(final Context context, String packageName) {
		List<ApplicationInfo> pkgAppsList = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		for (ApplicationInfo appInfo : pkgAppsList) {
			if (appInfo.packageName.equals(packageName))
				return true;
		}
		return false;
	}

	public static void showToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public static String trimAdvanced(String value) {
		String ret = value;
		int len = value.length();
		int st = 0;
		int off = 0;
		char[] val = value.toCharArray();

		/* Remove ws (including non-breaking spaces) from both ends */
		if( len == 0 )
		{
			ret = "";
		}
		else
		{
			while( ( st < off + len && ( val[off + st] <= ' ' || val[off + st] == 160 ) ) && ++st != len);
			while ( ( st < off + len && ( val[off + len - 1] <= ' ' || val[off + len - 1] == 160 ) ) && --len != 0);


			if( st > 0 || len < value.length())
			{
				if( st > len )
				{
					ret = "";
				}
				else
				{
					ret = value.substring(st, len);
				}
			}
		}
		
		return ret;
	}

	public interface OnAdidListener {
		void onAdid( String advertId );
	}
}
