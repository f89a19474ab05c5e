/*
 * Loads the product (SKU) list for a game from the Zalvovan server or a local cache and, when the
 * source is Google Play, fills in store prices. querySkuList parses the caller's JSON and adds the
 * device nation and language, then tries the cache. If the cache is not used, it optionally checks
 * a server version before fetching the list. Results go to mSkulistener: the caller directly for
 * the Zalvovan source, or mInnerSkuListener for Google Play, which queues market ids and queries
 * billing details in batches of 20. checkDefaultSkuInfo must run first, because the cache key and
 * every request depend on mSkuInfo and mStoreCode.
 */
package net.zalvovan.m.billing.raven.sku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.zalvovan.m.billing.raven.helper.DeviceInfo;
import net.zalvovan.m.billing.raven.helper.DeviceManager;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.google.GooglePlayIAP;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabResult;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Inventory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.SkuDetails;
import net.zalvovan.m.billing.raven.internal.LogManager;
import net.zalvovan.m.billing.raven.listener.OnSkuListener;
import net.zalvovan.m.billing.raven.network.Network;
import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkuManager {
	private static final String TAG = "SkuManager";
	
	/**
	 * Largest number of market ids sent in one billing details query. For example, 45 SKUs are
	 * queried as batches of 20, 20 and 5.
	 */
	private static final int SKU_REQ_MAX_SIZE = 20;
	
	private static Context mContext = null;
	
	private Network mNetwork = null;
	private IabHelper mHelper = null;
	
	private SkuEnvironment mEnvironment = null;
	
	public enum Source {
		GooglePlay,
		Zalvovan,
	}
	private Source mSource = null;
	
	/**
	 * mSkuList holds the server or cached list. mTmpList is the queue of SKUs still waiting for
	 * Google details. mStoreSkuList collects the priced SKUs reported to the Google Play caller.
	 */
	private List<IAPSku> mSkuList = null;
	private List<IAPSku> mTmpList = null;
	private List<IAPSku> mStoreSkuList = null;
	/**
	 * mVersion is the server version used to tag the next cache save. mVersionString is the cached
	 * tag in the form VERSION_fragment, read by checkCacheSkuList and null when nothing is cached.
	 */
	private String mVersion = null;
	private String mVersionString = null;
	
	private String mGameCode = "";
	private String mStoreCode = "";
	private String mNationCode = "";
	private String mLangCode = "";
	
	private String mSkuInfo = "";
	
	/**
	 * Zero means cached lists are never used without going through the server steps.
	 */
	private int mExpireHour = 0;
	private boolean mUseVersion = false;
	
	public SkuManager(Context context) {
		mContext = context;
		
		if (mNetwork == null) mNetwork = new Network(mContext);
		if (mHelper == null) mHelper = new IabHelper(context);
		if (mSkuList == null) mSkuList = new ArrayList<IAPSku>();
		if (mEnvironment == null) mEnvironment = new SkuEnvironment(mContext);
	}
	
	private OnSkuVerCallback mVerCallback = new OnSkuVerCallback() {
		@Override
		public void onVersion(int result, String version) {
			IAP.logIAP(TAG, "mVerCallback Result : " + result);
			
			if (result == 0) {
				IAP.logIAP(TAG, "" + mStoreCode + " version cehck > " + mVersionString + " vs " + generateVersionString(version));
				
				// Relies on checkCacheSkuList having set mVersionString earlier in querySkuList. A
				// cached tag equal to the new server version plus the current fragment reuses the
				// cache and refreshes its timestamp, so the expiry window starts again.
				if (mVersionString != null && mVersionString.length() > 0 && mVersionString.equalsIgnoreCase(generateVersionString(version))) {
					mSkuList = CacheManager.loadSkuList(mContext, mStoreCode);
					
					IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
					mSkulistener.onSkuList(iapResult, mSkuList);
					
					CacheManager.updateTimestamp(mContext, mStoreCode);
				} else {
					// Kept so mListCallback can tag the saved cache with this version.
					mVersion = version;
					mNetwork.sendSkuList(mEnvironment.getSkuListUrl(), mSkuInfo, mListCallback);
				}
			} else { // Sku Version을 불러오는데 실패한 경우
				// sku version을 가져오는데 실패했으니, 로컬에 sku 정보가 있는지 확인한다.
				// 만일 있는 경우라면 sku version과 상관없이 그대로 사용해야 함
				if (CacheManager.isSkuList(mContext, mStoreCode)) {
					mSkuList = CacheManager.loadSkuList(mContext, mStoreCode);
					
					IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
					mSkulistener.onSkuList(iapResult, mSkuList);
				} else {
					mNetwork.sendSkuList(mEnvironment.getSkuListUrl(), mSkuInfo, mListCallback);
				}
			}
		}
	};
	
	private OnSkuListCallback mListCallback = new OnSkuListCallback() {
		@Override
		public void onSkuList(int result, String response) {
			IAP.logIAP(TAG, "mListCallback Result : " + result);
			
			IAPResult iapResult = null;
			
			// An empty array still counts as success, but the cache is saved only when at least
			// one SKU was parsed. If parsing fails partway, the SKUs already added stay in
			// mSkuList.
			if (result == 0 && response != null && response.length() > 0) {
				iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				mSkuList.clear();
				
				try {
				JSONArray array = new JSONArray(response);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					IAPSku sku = new IAPSku(jsonObject);
					mSkuList.add(sku);
				}
				
				// Without versioning, the cache tag becomes STATICVERSION_<fragment>. It then
				// changes only when the request values change.
				if (!mUseVersion || mVersion == null) mVersion = "STATICVERSION";
				if (mSkuList.size() > 0) CacheManager.saveSkuList(mContext, mStoreCode, generateVersionString(mVersion), response);
				} catch (JSONException e) {
					iapResult = new IAPResult(IAPResult.IAPResponse.BILL_SERVER_ERROR);
				}
			} else {
				// 만일 이전에 사용하던 sku list가 있다면 무조건 가져다 쓴다
				if (CacheManager.isSkuList(mContext, mStoreCode)) {
					// On a failed fetch, any cached list replaces the current one and is reported
					// as RESPONSE_OK. Only when no cache exists is the raw result code passed on.
					mSkuList.clear();
					mSkuList = CacheManager.loadSkuList(mContext, mStoreCode);
					iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				} else {
					iapResult = new IAPResult(result, "Server Error");
				}
			}
			
			if (!iapResult.isSuccess()) {
				// Failures are logged under "Zalvovan" or "store", depending on the source.
				LogManager.sendSkuLog(mContext, mSource.name().equalsIgnoreCase(Source.Zalvovan.name()) ? mSource.name() : "store", iapResult, mSkuList);
			}
			
			// In Google Play mode this listener is mInnerSkuListener, so even a server or cache
			// result then goes through the Google price lookup.
			mSkulistener.onSkuList(iapResult, mSkuList);
		}
	};
	
	/**
	 * Returns true only when the cached list was delivered here, which makes querySkuList stop.
	 * Either way it sets mVersionString for the version check that may follow.
	 */
	private boolean checkCacheSkuList() {
		boolean result = false;
		
		if (CacheManager.loadInformation(mContext, mStoreCode)) {
			mVersionString = CacheManager.getVersion(mContext, mStoreCode);
			if (mVersionString != null && mVersionString.length() > 0) {
				boolean isSame = false;
				
				try {
					// The fragment after the underscore must match the hash of the current
					// request. A tag with no underscore throws and is treated as a cache miss.
					String[] versString = mVersionString.split("_");
					String cacheFrag = generateFragmentString(mSkuInfo);
					
					IAP.logIAP(TAG, "" + mStoreCode + " cache version : " + mVersionString);
					IAP.logIAP(TAG, "" + mStoreCode + " fragments : " + versString[1] + " vs " + cacheFrag);
					if (versString[1] == null) {
						return result;
					}
					isSame = versString[1].equalsIgnoreCase(cacheFrag);
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					return result;
				}
				
				if (isSame == true && mExpireHour != 0) {
					IAP.logIAP(TAG, "expireHour : " + mExpireHour);
					
					Date newDate = new Date();
					long newTimeStamp = newDate.getTime();
					
					long cacheTimestamp = CacheManager.getTimestamp(mContext, mStoreCode);
					
					Date preDate = new Date(cacheTimestamp);
					long diffTimeStamp = newTimeStamp - cacheTimestamp;
					// Integer division truncates. For example, 3 h 59 min is 3 hours, so with
					// expireHour 4 the cache is used (3 < 4).
					int diffHour = (int)(diffTimeStamp / (1000 * 60 * 60));
					
					IAP.logIAP(TAG, "date check : " + newDate + " - " + preDate);
					IAP.logIAP(TAG, "timestamp check : " + newTimeStamp + " - " + cacheTimestamp + " = " + diffTimeStamp + " > " + diffHour);
					if (diffHour < mExpireHour) {
						IAP.logIAP(TAG, "use cachec list");
						mSkuList = CacheManager.loadSkuList(mContext, mStoreCode);
						
						IAPResult iapResult = null;
						// A cache that fails to load is reported as EXCEPTION_OCCURE. True is
						// still returned, so no network request follows.
						if (mSkuList != null) {
							iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
						} else {
							iapResult = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
						}
						
						mSkulistener.onSkuList(iapResult, mSkuList);
						
						result = true;
					}
				}
			}
		} else {
			mVersionString = null;
			IAP.logIAP(TAG, "" + mStoreCode + " not cached.");
		}
		
		return result;
	}
	
	/**
	 * Returns false when gameCode is missing or empty, or when no store code can be found. Fields
	 * set before that point keep their new values.
	 */
	private boolean checkDefaultSkuInfo(String skuinfo) {
		boolean result = false;
		
		if (skuinfo != null && skuinfo.length() > 0) {
			JSONObject jsonObject;
			
			try {
				jsonObject = new JSONObject(skuinfo);
				if (jsonObject.has("gameCode")) {
					mGameCode = jsonObject.optString("gameCode");
					if (mGameCode.length() > 0) {
						if (jsonObject.has("storeCd")) {
							mStoreCode = jsonObject.optString("storeCd");
							if (mStoreCode.length() <= 0) return false;
						} else {
							// storeCd is optional: when absent, the store type in use is written
							// into the JSON, so it becomes part of the request and the fragment.
							mStoreCode = IAP.getStoreType();
							if (mStoreCode != null && mStoreCode.length() > 0) {
								jsonObject.put("storeCd", mStoreCode);
							} else {
								return false;
							}
						}
						if (jsonObject.has("expireHour")) {
							mExpireHour = jsonObject.optInt("expireHour");
						}
						if (jsonObject.has("useVer")) {
							mUseVersion = jsonObject.optBoolean("useVer");
						}
						if (jsonObject.has("source")) {
							// Google Play is chosen only when source is "store" and the store is
							// Google Play. Anything else uses the Zalvovan list.
							if (jsonObject.optString("source").equalsIgnoreCase("store") && mStoreCode.equalsIgnoreCase(new GooglePlayIAP().getStoreType().getType())) {
								mSource = Source.GooglePlay;
							} else {
								mSource = Source.Zalvovan;
							}
						} else {
							mSource = Source.Zalvovan;
						}
						
						// mSkuInfo is the JSON body sent to the list URL, and it is hashed into
						// the cache fragment.
						mSkuInfo = defaultDeviceInfo(jsonObject.toString());
						
						IAP.logIAP(TAG, "mSkuInfo : " + mSkuInfo);
						
						result = true;
					}
				}
			} catch (JSONException e) {
				return result;
			}
		}
		
		return result;
	}
	
	/**
	 * A nation or language code that is missing or empty is filled from the device locale.
	 * Changing the device locale therefore changes the fragment and misses the cache.
	 */
	private String defaultDeviceInfo(String skuInfo) throws JSONException {
		DeviceInfo deviceInfo = DeviceManager.getDeviceLocaleInfo(mContext);
		
		JSONObject jsonObject = new JSONObject(skuInfo);
		if (!jsonObject.has("nationCd")) {
			mNationCode = deviceInfo.getDeviceContry();
			jsonObject.put("nationCd", mNationCode);
		} else {
			mNationCode = jsonObject.optString("nationCd");
			if (mNationCode.length() <= 0) {
				mNationCode = deviceInfo.getDeviceContry();
				jsonObject.remove("nationCd");
				jsonObject.put("nationCd", mNationCode);
			}
		}
		if (!jsonObject.has("languageCd")) {
			mLangCode = deviceInfo.getCultureCode();
			jsonObject.put("languageCd", mLangCode);
		} else {
			mLangCode = jsonObject.optString("languageCd");
			if (mLangCode.length() <= 0) {
				mLangCode = deviceInfo.getCultureCode();
				jsonObject.remove("languageCd");
				jsonObject.put("languageCd", mLangCode);
			}
		}
		
		return jsonObject.toString();
	}
	
	/**
	 * Only the values are hashed; keys are ignored. Each value is lowercased and the values are
	 * sorted, so key order does not matter. For example, {"gameCode":"AB","storeCd":"gp"} gives
	 * "ab","gp", joined as "abgp" and then MD5-hashed.
	 */
	private String generateFragmentString(String skuInfo) {
		ArrayList<String> params = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		
		try {
			JSONObject jsonObject = new JSONObject(skuInfo);
			Iterator<String> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				String key = iterator.next();
				params.add(jsonObject.optString(key).toLowerCase());
			}
			Collections.sort(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		for (String param : params) {
			sb.append(param);
		}
		
		return Utility.generateMD5Encoding(sb.toString());
	}
	
	/**
	 * For example, version "v3" becomes "V3_" followed by the fragment hash of mSkuInfo.
	 */
	private String generateVersionString(String version) {
		String fragment = generateFragmentString(mSkuInfo);
		
		version = version.toUpperCase();
		version += "_" + fragment;
		
		return version;
	}
	
	/**
	 * useCache is not read here; caching is decided by expireHour and useVer in skuInfo. Order
	 * matters: validate, choose listeners, try the cache, then either check the version or fetch
	 * the list.
	 */
	public void querySkuList(boolean useCache, String skuInfo, OnSkuListener skuListener) {
		if (true == mEnvironment.isError()) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "Sku environment value is unknown");
			skuListener.onSkuList(result, null);
			
			return;
		}
		
		if (!checkDefaultSkuInfo(skuInfo)) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			skuListener.onSkuList(result, null);
			
			return;
		}
		
		if (mSource == Source.GooglePlay) {
			// The caller's listener is kept aside, and server results are sent to the inner
			// listener to add Google prices first.
			mGoogleSkulistener = skuListener;
			mSkulistener = mInnerSkuListener;
			
			if (IAP.getZone().equalsIgnoreCase("dev")) {
				Toast.makeText(mContext, "skulist from googleplay.", Toast.LENGTH_SHORT).show();
			}
		} else if (mSource == Source.Zalvovan) {
			mSkulistener = skuListener;
			
			if (IAP.getZone().equalsIgnoreCase("dev")) {
				Toast.makeText(mContext, "skulist from zalvovan.", Toast.LENGTH_SHORT).show();
			}
		}
		
		// cache check
		if (checkCacheSkuList()) {
			return;
		}
		
		if (mUseVersion) {
			mNetwork.sendSkuVersion(mEnvironment.getVersionUrl(), mGameCode, mVerCallback);
		} else {
			mNetwork.sendSkuList(mEnvironment.getSkuListUrl(), mSkuInfo, mListCallback);
		}
	}
	
	// for google sku
	private OnSkuListener mSkulistener;
	private OnSkuListener mGoogleSkulistener;
	/**
	 * Each batch result is matched against every SKU in mSkuList, and only the SKUs the inventory
	 * holds details for are added. The batches continue until mTmpList is empty, and the caller is
	 * told only once, after the last batch.
	 */
	private IabHelper.OnSkuDetailsFinishedListener mSkuDetailsFinishedListener = new IabHelper.OnSkuDetailsFinishedListener() {
		@Override
		public void onSkuDetailsFinished(IabResult result, Inventory inventory) {
			IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
			
			int ecode = 0;
			try {
				if (result.isSuccess()) {
					for (IAPSku sku : mSkuList) {
						if (inventory.hasDetails(sku.getMarketId())) {
							SkuDetails detail = inventory.getSkuDetails(sku.getMarketId());
							
							 // The symbol is taken from the formatted price and the amount from
							 // its digits. dispAmount keeps the store's formatted string.
							 String price = detail.getPrice();
							 sku.setCurrencyCd(detail.getPriceCurrencyCode());
							 sku.setCurrencySymbol(getPriceSymbol(price, detail.getPriceCurrencyCode()));
							 sku.setAmount(Utility.getDigit(price));
							 sku.setDispAmount(price);
							 sku.setSource("store");
							 mStoreSkuList.add(sku);
						}
					}
				} else {
					IAP.logIAP(TAG, "google skudetail fail : " + result.getResponse() + "/" + result.getMessage());
					
					// A failed query drops the remaining batches and reports the unpriced server
					// list, with the billing result as its result.
					mStoreSkuList.addAll(mSkuList);
					mTmpList.clear();
					ecode = 1;
				}
				
				if (!mTmpList.isEmpty()) {
					requestGoogleSku();
				} else {
					
					// If no SKU matched the store, the server list is reported instead. ecode only
					// changes the dev toast.
					if (mStoreSkuList.size() <= 0) {
						mStoreSkuList.addAll(mSkuList);
						ecode = 1;
					}
					
					if (IAP.getZone().equalsIgnoreCase("dev")) {
						if (ecode != 0) {
							Toast.makeText(mContext, "Got " + mStoreSkuList.size() + " skulist from zalvovan(has error).", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mContext, "Got " + mStoreSkuList.size() + " skulist from googleplay.", Toast.LENGTH_SHORT).show();
						}
					}
					
					LogManager.sendSkuLog(mContext, mSource.name().equalsIgnoreCase(Source.Zalvovan.name()) ? mSource.name() : "store", iapResult, mStoreSkuList);
					
					mGoogleSkulistener.onSkuList(iapResult, mStoreSkuList);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				// Any exception while pricing gives EXCEPTION_OCCURE and a null list.
				IAPResult exResult = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
				mGoogleSkulistener.onSkuList(exResult, null);
			}
		}
	};
	/**
	 * Sku를 획득하고 난 후, 리스너를 정의한다.
	 */
	private OnSkuListener mInnerSkuListener = new OnSkuListener() {
		@Override
		public void onSkuList(IAPResult result, List<IAPSku> list) {
			// The queue is rebuilt from mSkuList on each successful result, so a repeated query
			// starts fresh. An empty mSkuList queues nothing, and no request or callback follows.
			if (result.isSuccess()) {
				if (mStoreSkuList == null) mStoreSkuList = new ArrayList<IAPSku>();
				else mStoreSkuList.clear();
				
				if (mTmpList == null) mTmpList = new ArrayList<IAPSku>();
				else mTmpList.clear();
				
				mTmpList.addAll(mSkuList);
				
				requestGoogleSku();
			} else {
				mGoogleSkulistener.onSkuList(result, null);
			}
		}
	};
	/**
	 * Text before the first digit is used, or else text after the last digit. For example, "$1.99"
	 * gives "$" and "1.99 USD" gives " USD". A price made only of digits keeps the currency code.
	 */
	private String getPriceSymbol(String price, String currencyCd) {
		String symbol = currencyCd;
		if (price != null && price.length() > 0) {
			String trimmed = price.trim();
			try {
				int digitIndex = Utility.indexOfDigit(trimmed);
				int digitIndexLast = Utility.indexOfLastDigit(trimmed);
				if (digitIndex > 0) {
					symbol = trimmed.substring(0, digitIndex);
				} else if (digitIndex == 0 && digitIndexLast > 0 && digitIndexLast + 1 != trimmed.length()) {
					symbol = trimmed.substring(digitIndexLast + 1, trimmed.length());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return Utility.trimAdvanced(symbol);
	}
	private void requestGoogleSku() {
		final List<String> skuList = new ArrayList<String>();
		// Takes up to 20 ids from the front of the queue, removing them so the next call continues
		// where this one stopped.
		for (int i=0; i<SKU_REQ_MAX_SIZE && !mTmpList.isEmpty(); i++) {
			String marketId = mTmpList.remove(0).getMarketId();
			skuList.add(marketId);
		}
		
		if (skuList.size() > 0) {
			// Billing setup runs only once; later batches go straight to the details query.
			if (!mHelper.checkSetupDone()) {
				// The handler is bound to the main looper so the dev toast is shown through it.
				final Handler handler = new Handler(Looper.getMainLooper());
				mHelper.startSetup(mContext, new IabHelper.OnIabSetupFinishedListener() {
					@Override
					public void onIabSetupFinished(IabResult result) {
						IAP.logIAP(TAG, "Setup finished.");
						// When billing setup fails, the server list is still reported as
						// RESPONSE_OK, so callers get Zalvovan prices rather than an error.
						if (!result.isSuccess()) {
							// Oh noes, there was a problem.
							if (IAP.getZone().equalsIgnoreCase("dev")) {
								new Thread(new Runnable() {
									public void run() {
										handler.post(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(mContext, "Got " + mSkuList.size() + " skulist from zalvovan(not support error).", Toast.LENGTH_SHORT).show();
											}
										});
									}
								}).start();
							}
							
							IAP.logIAP(TAG, "Problem setting up in-app billing: (" + result.getResponse() + ") " + result.getMessage());
							
							IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
							mGoogleSkulistener.onSkuList(iapResult, mSkuList);
							
							return;
						}
						
						mHelper.querySkuDetailsAsync(mContext, skuList, mSkuDetailsFinishedListener);
					}
				});
			} else {
				mHelper.querySkuDetailsAsync(mContext, skuList, mSkuDetailsFinishedListener);
			}
		}
	}
}
