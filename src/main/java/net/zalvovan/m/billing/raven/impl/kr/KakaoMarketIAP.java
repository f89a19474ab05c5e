/*
 * Runs an in-app purchase through the Kakao payment SDK by relaunching this same class as an
 * Activity. The public purchase call packs the application id, transaction id and item JSON into
 * an Intent. onCreate validates those extras, parses the item, picks a payment zone and starts the
 * SDK payment screen. onActivityResult turns the outcome into a PurchaseImpl, stores it through
 * DataManager and reports it. Every outcome goes through the static IAP callbacks, and the
 * Activity closes itself with onBackPressed after each reported result.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kakao.api.Kakao;

import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * 
 * Communicates with Kakao Market
 * 
 */
public class KakaoMarketIAP extends Activity implements IIAP {
	
	private static final String TAG = "KakaoMarketIAP";
	
	/**
	 * Only results with this request code are handled; PAYMENT_RESULT_CODE_SUCC is the sole
	 * success value, and any other result code is reported as a cancellation.
	 */
	private static final int PAYMENT_REQUEST_CODE = 2001;
	private static final int PAYMENT_RESULT_CODE_SUCC = 86;
	private static final int PAYMENT_RESULT_CODE_FAIL = 87;
	/**
	 * Shared by every instance, so the first client built is reused for all later purchases even
	 * if the application id or key differ.
	 */
	private static Kakao mKakao = null;
	
	/**
	 * On the instance used through IIAP this comes from initialize or the item JSON; on the
	 * launched Activity it is read back from the Intent extras.
	 */
	private String applicationId = null;
	private long transactionId = 0;
	private String itemInfo = null;
	
	/**
	 * user no
	 */
	private String userNo;
	
	/**
	 * product id
	 */
	private String productId;

	/**
	 * Returns the cached client or builds one; a constructor failure yields null, which the caller
	 * reports as MARKET_ERROR.
	 */
	private Kakao getKakao(Context con, String applicationId, String applicationKey) {
		if(null != mKakao) {
			return mKakao;
		}
		else {
			try {
				Log.i(TAG, "clientId : " + applicationId);
				mKakao = new Kakao(con, applicationId, applicationKey);
				return mKakao;
			} catch(Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}
	
	@Override
	public void initialize(Context context, String applicationId, OnInitializeListener listener) {
		IAPResult result;
		
		// Null and empty ids both fail; the listener is called exactly once and must not be null.
		if(null == applicationId) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		else if(0 == applicationId.length()) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		else {
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}
		
		listener.onInitialize(result);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		IAP.logIAP(TAG, "KakaoMarketIAP onCreate");
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		IAPResult result = null;
		
		if(null != extras) {
			// Besides validating, this copies the extras into the fields that the later purchase
			// steps and onActivityResult read.
			if(true == checkingIntentData(extras)) {
				purchase(itemInfo);
			} else {
				result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(result, null);
				// The failure is reported before closing, so the caller hears of it even though
				// the payment screen is never reached.
				onBackPressed();
			}
		} else {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");
		
		if (requestCode == PAYMENT_REQUEST_CODE) {

			if (resultCode == PAYMENT_RESULT_CODE_SUCC) {
				IAPResult result = null;
				PurchaseImpl purchase = null;
				// The same order token fills both of the last two PurchaseImpl arguments, and the
				// transaction id is given both as a number and as its decimal string.
				String orderToken = data.getStringExtra("order_token");
				
				purchase = new PurchaseImpl(getStoreType().getType(),
											applicationId,
											transactionId,
											productId, 
											Long.toString(transactionId), 
											itemInfo, 
											orderToken, 
											orderToken);
				// Saving before reporting keeps the purchase in DataManager until consumeItems
				// removes it, so getRemainTransactions can still return it.
				saveTransaction(purchase);

				result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				IAP.onPurchase(result, purchase);
			} else {
				IAPResult result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD);
				IAP.onPurchase(result, null);
			}
			
			onBackPressed();
		}
	}
	
	
	@Override
	public StoreType getStoreType() {
		return StoreType.KakaoMarket;
	}

	@Override
	public void purchase(Activity activity, String itemInfo, long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(activity, KakaoMarketIAP.class);
		
		// fall back to the application id carried in the item information
		if(null == applicationId || applicationId.length() <= 0) {
			ItemInfomation item;
			try {
				item = new ItemInfomation(itemInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE), null);
				return;
			}
			applicationId = item.getApplicationId();
		}
		
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);
		// The purchase result is reported later from the launched Activity, not from this call.
		activity.startActivity(intent);
	}

	@Override
	public void purchase(Activity activity, long transactionId, String itemInfo, OnPurchaseListener listener) {
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}
	
	@Override
	public void getRemainTransactions(Context context,
			OnGetRemainTransactionsListener listener) {
		IAPResult result = null;
		
		List<Purchase> purchaseList = DataManager.loadTransactions(context);
		// RESPONSE_OK is reported even when nothing is stored.
		result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		IAP.onGetRemainTransactions(result, purchaseList);
		
	}

	@Override
	public void consumeItems(Context context, List<Purchase> purchaseList,
			OnConsumeItemsListener listener) {
		IAPResult result = null;
		
		// Reports the Purchase returned by DataManager after removing the given purchases from
		// storage.
		Purchase consumedPurchase = DataManager.removeTransactions(context, purchaseList);
		
		result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		IAP.onConsumeItems(result, consumedPurchase);
	}

	
	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	
	private void purchase(String itemInfo) {
		IAPResult result = null;
		
		try {
			ItemInfomation item = new ItemInfomation();
			ItemInfomation.KakaoMarket kakaoMarket = item.new KakaoMarket(itemInfo);
			productId = kakaoMarket.getProductId();
			userNo = kakaoMarket.getUserNo();
			
			
			String iapZone = null;
			
			// A zone of "dev" in any case gives "dev" and any other value gives "real"; only
			// "none" defers to the debuggable flag, where true gives "dev" and false gives "real".
			if(!IAP.getZone().equalsIgnoreCase("none")) {
				if(IAP.getZone().equalsIgnoreCase("dev")) {
					iapZone = "dev";
				} else {
					iapZone = "real";
				}
			} else {
				if(IAP.getDebuggable()) {
					iapZone = "dev";
				} else {
					iapZone = "real";
				}
			}
			
			Kakao kakao = this.getKakao(KakaoMarketIAP.this, applicationId, kakaoMarket.getApplicationKey());

			if(null != kakao) {
				IAP.logIAP(TAG, "start payment : " + productId + "," + userNo + "," + iapZone);
				kakao.startPaymentActivity(KakaoMarketIAP.this, 
										   applicationId,
										   kakaoMarket.getApplicationKey(),
										   kakaoMarket.getAccessToken(),
										   kakaoMarket.getProductId(), 
										   Long.toString(transactionId),
										   kakaoMarket.getUserNo(), 
										   iapZone);
			} else {
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.MARKET_ERROR), null);
				onBackPressed();
			}
		} catch (JSONException e) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			onBackPressed();
		} catch (Exception e) {
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.MARKET_ERROR), null);
			onBackPressed();
		}
	}
	
	/**
	 * 
	 * @param intentData : Bundle
	 * @return true : ok, Otherwise : Not Ok 
	 */
	private boolean checkingIntentData(Bundle intentData) {
		boolean res = false;
		
		this.applicationId = intentData.getString("appid");
		// Bundle.getLong returns 0 for a missing key, so an absent transaction id is caught by the
		// zero check below.
		this.transactionId = intentData.getLong("transactionId");
		this.itemInfo = intentData.getString("itemInfo");
		
		// All three fields are assigned before validation, so they hold the received values even
		// when this returns false.
		if(null == applicationId || 0 == applicationId.length()) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		} else if(0 == transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
		} else if(null == itemInfo || 0 == itemInfo.length()) {
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
		} else {
			res = true;
		}
		
		return res;
	}
}
