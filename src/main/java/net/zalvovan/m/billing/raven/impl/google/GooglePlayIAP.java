/*
 * Runs Google Play in-app billing through IabHelper, acting both as the IIAP object callers use
 * and as the Activity that hosts the purchase screen. A purchase call validates its inputs, makes
 * sure the shared helper is set up, then starts a new instance of this Activity with appid,
 * transactionId and pid extras. That instance launches the purchase flow and reports the outcome
 * through IAP.onPurchase. Bought and restored purchases are stored through DataManager by
 * transaction id, and consumeItems rebuilds them from that store before consuming and removing
 * them.
 */
package net.zalvovan.m.billing.raven.impl.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.helper.Utility;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64DecoderException;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabHelper;
import net.zalvovan.m.billing.raven.impl.google.googleplay.IabResult;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Inventory;
import net.zalvovan.m.billing.raven.impl.google.googleplay.PurchaseImpl;
import net.zalvovan.m.billing.raven.impl.google.googleplay.SkuDetails;
import net.zalvovan.m.billing.raven.internal.DataManager;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * Google Play 구글 결제 클래스
 */
public class GooglePlayIAP extends Activity implements IIAP
{
	private static final String TAG = "GooglePlayIAP";
	
	/** 결제 Helper */
	private static IabHelper mHelper = null;

	/** Context */
	private static Context mContext = null;
	
	/**
	 * ApplicationId
	 */
	private String applicationId;
	
	/**
	 * TransactionId
	 */
	private long transactionId;
	
	/** product ID */
	private String productId;
	
	/**
	 * 결제 Flag
	 */
	private boolean isPurcahsing = false;
	
	
	/**
	 * Request code given to launchPurchaseFlow. The store screen's result comes back through
	 * onActivityResult, which passes it on to the helper.
	 */
	private static final int RC_REQUEST = 10001;
	
	
	/**
	 * Activity 생성자
	 */
	public GooglePlayIAP()
	{
		
	}
	
	
	/**
	 * Reads the extras that startActivity put in the intent, then either starts the purchase flow
	 * or reports PARAMETER_INVALIDATE and closes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		IAP.logIAP(TAG, "GooglePlayIAP onCreate"); 
		
		super.onCreate(savedInstanceState);
		
		// Gives the Activity a blank content view while the billing flow runs over it.
		RelativeLayout execuseLayout = new RelativeLayout(this);
		
		setContentView(execuseLayout);
		
		final Intent intent = getIntent();
		
		final Bundle bundle = intent.getExtras();
		
		boolean intentDataFlag = false;
		
		if (null != bundle)
				
		{
			intentDataFlag = this.checkingIntentData(bundle);
			
			// The failure paths close with onBackPressed without setting isPurcahsing, so
			// onDestroy adds no cancel report after the PARAMETER_INVALIDATE one.
			if (true == intentDataFlag)
			{
				this.purchase();
			}
			else
			{
				IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				
				IAP.onPurchase(iapResult, null);
				this.onBackPressed();
			}
		}
		else
		{
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			
			IAP.onPurchase(iapResult, null);
			this.onBackPressed();
		}
	}
	
	/**
	 * Intent 전달 데이터 검사
	 */
	private boolean checkingIntentData(Bundle bundle)
	{
		// Missing keys read as null for the strings and 0 for the long, so an absent transactionId
		// fails the same check as an explicit 0.
		this.applicationId = bundle.getString("appid");
		
		this.transactionId = bundle.getLong("transactionId");
		
		this.productId = bundle.getString("pid");
		
		boolean flag = true;
		
		// Checks run in the order appid, transactionId, pid, and only the first failing field is
		// logged.
		if (null == this.applicationId || 0 == this.applicationId.length())
		{
			flag = false;
			
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
		}
		else
		{
			if (0 == this.transactionId)
			{
				flag = false;
				
				IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			}
			else 
			{
				if (null == this.productId || 0 == this.productId.length())
				{
					flag = false;
					
					IAP.logIAP(TAG, "Product Id is empty. Close this Activity.");
				}
			}
		}
		
		return flag;
	}
	
	/**
	 * 결제
	 */
	private void purchase()
	{
		// Passing the application context makes it the shared mContext that the DataManager
		// wrappers use from the callbacks.
		IabHelper helper = this.getHelper(this.getApplicationContext());
		// The transaction id goes to launchPurchaseFlow as a decimal string, e.g. 1234 becomes
		// "1234". getRemainTransactions later turns a purchase's developer payload back into the
		// long with Long.parseLong.
		String transactionId = String.valueOf(this.transactionId);
		
		IAP.logIAP(TAG, "start purchase - tid : " + transactionId + " , productId : " + this.productId);
		
		// Set before launching so that, if the Activity is destroyed before any result arrives,
		// onDestroy reports PURCHASE_CANCELD.
		this.isPurcahsing = true;
		
		helper.launchPurchaseFlow(this, this.productId, RC_REQUEST, transactionId, mPurchaseFinishedListener);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		IAP.logIAP(TAG, "onDestroy");
		
		// Still true only when neither onActivityResult nor the purchase-finished callback has
		// run, and that case is reported as a cancel.
		if (true == this.isPurcahsing)
		{
			IAPResult iapResult = new IAPResult(IAPResponse.PURCHASE_CANCELD);
			
			IAP.onPurchase(iapResult, null);
		}
	}
	
	// 결제 진행 메서드
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		
		Context context = getApplicationContext();
		IabHelper helper = getHelper(context);
		
		// Cleared before handing off so onDestroy does not add a cancel report to the outcome
		// reported here or by mPurchaseFinishedListener.
		this.isPurcahsing = false;
		
		// When the helper does not take the result, the purchase is reported as EXCEPTION_OCCURE
		// and the Activity closes. When it does, mPurchaseFinishedListener does the reporting.
		if (!helper.handleActivityResult(context, requestCode, resultCode, data)) 
		{
			// not handled by the billing helper, report an error and close
			IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
			IAP.onPurchase(iapResult, null);
			this.onBackPressed();
		}
	}
	
	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
	    public void onIabPurchaseFinished(IabResult result, PurchaseImpl purchase)
	    {
	    	IAP.logIAP(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
	    	
	    	// Cleared first so that closing the Activity below does not also trigger the cancel
	    	// report in onDestroy.
	    	isPurcahsing = false;
	    	
	    	if (result.isFailure())
	    	{
	    		IAP.logIAP(TAG, "Purchase fail.");
	    		
	    		// Passes the helper's own response code and message through rather than a fixed
	    		// IAPResponse.
	    		IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
	    		IAP.onPurchase(iapResult, null);
	    		
	    		onBackPressed();
	    	}
	    	else
	    	{
	    		IAP.logIAP(TAG, "Purchase successful.");
	    		
	    		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
	    		// transactionId here is the outer field read from the extras, so the reported
	    		// purchase carries the caller's id.
	    		purchase.setTransactionId(transactionId);
	    		
	    		String orderId = purchase.getOrderId();
	    		
	    		// A missing or empty order id marks the purchase with promo flag A. The inventory
	    		// restore path uses S for the same condition.
	    		if (null == orderId || 0 >= orderId.length())
	    		{
	    			purchase.setPromoFlag("A");
	    		}
	    		
	    		// 결제 데이터 보관
	    		saveTransaction(purchase);
	    		
	    		// The purchase was saved just before this callback, so a later consumeItems can
	    		// find it by transaction id through findTransaction.
	    		IAP.onPurchase(iapResult, purchase);		
	    		onBackPressed();
	    	}
	    }
	};
	
	/**
	 * Starts a fresh GooglePlayIAP Activity, and the three extra keys must match the ones
	 * checkingIntentData reads.
	 */
	private void startActivity(Activity activity, long transactionId, String productId, String applicationId)
	{
		Intent iapActivity = new Intent(activity, GooglePlayIAP.class);
		iapActivity.putExtra("appid", applicationId);
		iapActivity.putExtra("transactionId", transactionId);
		iapActivity.putExtra("pid", productId);
		
		activity.startActivity(iapActivity);
	}
	
	/**
	 * 상품 구매 Data 설정 메서드
	 */
	@Override
	public void purchase(Activity activity, String itemData, long transactionId, OnPurchaseListener listener)
	{
		// Parses the JSON item data into product and application ids. A parse failure reports
		// PARAMETER_INVALIDATE and returns without starting anything.
		ItemInfomation info = null; 
		
		try
		{
			info = new ItemInfomation(itemData);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			
			IAP.onPurchase(iapResult, null);
			
			return;
		}
		
		// An application id already set by initialize wins. The one from the item data is used
		// only when the field is null or empty, and it then stays stored for later calls.
		if (null == this.applicationId || 0 >= this.applicationId.length())
		{
			this.applicationId = info.getApplicationId();
		}
		
		String productId = info.getProductId(); 
		
		IAPResult iapResult = null;
		
		// Checks run in the order transactionId, applicationId, productId, and any failure yields
		// PARAMETER_INVALIDATE before any setup or launch.
		if (0 == transactionId)
		{
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else
		{
			if (null == this.applicationId || 0 == applicationId.length())
			{
				iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			}
			else
			{
				if (null == productId || 0 == productId.length())
				{
					iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				}	
			}
		}
		
		// 전달되는 데이터 유효성 검증 (에러 Callback)
		if (null != iapResult)
		{
			IAP.onPurchase(iapResult, null);
			
		}
		else
		{
			this.purchase(activity, transactionId, productId, this.applicationId);
		}
	}
	
	/**
	 * 복구 가능 항목 요청 메서드
	 */
	@Override
	public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener)
	{		
		// Sets up the shared helper first if needed, and a setup failure reports
		// NO_SUPPORTED_GOOGLEPLAY. Otherwise the inventory query result goes to
		// mGotInventoryListener.
		final IabHelper helper = getHelper(context);

		if (!helper.checkSetupDone()) 
		{
	        helper.startSetup(context, new IabHelper.OnIabSetupFinishedListener() 
	        {
	            public void onIabSetupFinished(IabResult result) 
	            {
	                IAP.logIAP(TAG, "Setup finished.");

					if (!result.isSuccess())
					{
						IAP.logIAP(TAG, "Problem setting up in-app billing: (" + result.getResponse() + ") " + result.getMessage());
						
						IAPResult iapResult = new IAPResult(IAPResponse.NO_SUPPORTED_GOOGLEPLAY);
						
						IAP.onGetRemainTransactions(iapResult, null);
					}
					else 
					{
						helper.queryInventoryAsync(context, mGotInventoryListener);
					}
	            }
	        });
	    }
		else
		{
			helper.queryInventoryAsync(context, mGotInventoryListener);
		}
	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
        	IAP.logIAP(TAG, "Query inventory finished.");
        	
        	if (result.isFailure())
            {
        		IAP.logIAP(TAG, "Failed to query inventory: " + result);
        		
        		IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
        		IAP.onGetRemainTransactions(iapResult, null);
            }
        	else
        	{
        		// The purchase-data and signature lists are read with the same index, so entry i
        		// of each belongs to the same purchase.
        		final int listSize = inventory.getPurchasesListSize();
        		List<Purchase> repulicaList = null;
        		
        		if (0 < listSize)
        		{
        			repulicaList = new ArrayList<Purchase>();
        			
        			for (int i=0; i<listSize; i++)
        			{
        				final String purchaseData = inventory.getPurchasesDataList().get(i);
        				final String signature = inventory.getSignatureList().get(i);
        				
        				try
        				{
        					PurchaseImpl purchase = new PurchaseImpl(purchaseData, signature);
        					
        					final String productId = purchase.getProductId();
        					final String developerPayload = purchase.getDeveloperPayload();
        					
        					long tid = 0;
        					
        					// A missing or empty developer payload leaves tid at 0. Otherwise the
        					// payload is the decimal transaction id that purchase() passed in.
        					if (null != developerPayload && 0 < developerPayload.length())
        					{
        						tid = Long.parseLong(developerPayload);
        					}
        					
        					final String orderId = purchase.getOrderId();
        	        		
        	        		// Without an order id the purchase gets promo flag S, and a new
        	        		// transaction id is generated only when the payload gave none.
        	        		if (null == orderId || 0 >= orderId.length())
        	        		{
        	        			purchase.setPromoFlag("S");
        	        			
        	        			if (0 == tid)
        	        			{
        	        				tid = Utility.generateTransactionId();		
        	        			}
        	        		}
        	        		
        	        		purchase.setTransactionId(tid);
        	        		
            				// 상품 가격
            				SkuDetails detail = inventory.getSkuDetails(productId);
            				
            				// Market currency and micros amount are copied only when SKU details
            				// exist for this product.
            				if (null != detail)
            				{ 
            					purchase.setCurrencyCodeOnMarket(detail.getPriceCurrencyCode());
            					purchase.setAmountMicrosOnMarket(detail.getPriceAmountMicros());
            				}
        
            				repulicaList.add(purchase);
            				
            				// A purchase already stored under the same transaction id is not saved
            				// again, so repeated restores keep the first stored copy.
            				if (false == haveTransaction(tid))
            				{
            					saveTransaction(purchase);
            				}
        				}
        				catch (JSONException e)
        				{
        					// A purchase whose JSON fails to parse is skipped, so the returned
        					// list can hold fewer than listSize entries.
        					e.printStackTrace();
        				}
        			}
        			
        			// With at least one purchase the callback gets the list, possibly empty. With
        			// none it gets null.
        			IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
            		IAP.onGetRemainTransactions(iapResult, repulicaList);
        		}
        		else
        		{
        			IAPResult iapResult = new IAPResult(result.getResponse(), result.getMessage());
            		IAP.onGetRemainTransactions(iapResult, null);
        		}
        	}
         }
     };
     
	/**
	 * Checks only transactionId and productId, and either failure gives PARAMETER_INVALIDATE. The
	 * application id passed on is the one stored by initialize or by an earlier item-data
	 * purchase.
	 */
	@Override
	public void purchase(Activity activity, long transactionId, String productId, OnPurchaseListener listener)
	{
		IAPResult iapResult = null;
		
		if (0 == transactionId)
		{
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if (null == productId)
		{
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		}
		else
		{
			if (0 == productId.length())
			{
				iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			}	
		}
		
		// 전달되는 데이터 유효성 검증 (에러 Callback)
		if (null != iapResult)
		{
			IAP.onPurchase(iapResult, null);
			
		}
		else
		{
			this.purchase(activity, transactionId, productId, this.applicationId);
		}
	}
	
	/**
	 * Ensures the shared helper is set up before launching the Activity. If setup fails, the
	 * purchase is reported as NO_SUPPORTED_GOOGLEPLAY and no Activity starts.
	 */
	private void purchase(final Activity activity, final long transactionId, final String productId, String applicationId)
	{
		IabHelper helper = this.getHelper(activity);
		
		if (!helper.checkSetupDone()) 
		{
	        helper.startSetup(activity, new IabHelper.OnIabSetupFinishedListener() 
	        {
	            public void onIabSetupFinished(IabResult result)
	            {
	                IAP.logIAP(TAG, "Setup finished.");

					if (!result.isSuccess())
					{
						IAP.logIAP(TAG, "Problem setting up in-app billing: (" + result.getResponse() + ") " + result.getMessage());
						
						IAPResult iapResult = new IAPResult(IAPResponse.NO_SUPPORTED_GOOGLEPLAY);
						
						IAP.onPurchase(iapResult, null);
					}
					else 
					{
						startActivity(activity, transactionId, productId, applicationId);
					}
	            }
	        });
	    }
		else
		{
			this.startActivity(activity, transactionId, productId, applicationId);
		}
	}

	/**
	 * 아이템 구매 완료 후 아이템 사용 완료 메서드
	 */
	@Override
	public void consumeItems(final Context context, final List<Purchase> purchases, final OnConsumeItemsListener listener)
	{		
		// Follows the same set-up-then-act pattern as the other entry points. On setup failure the
		// input list is reported back with NO_SUPPORTED_GOOGLEPLAY.
		IabHelper helper = this.getHelper(context);
		
		if (!helper.checkSetupDone()) 
		{
	        helper.startSetup(context, new IabHelper.OnIabSetupFinishedListener() 
	        {
	            public void onIabSetupFinished(IabResult result)
	            {
	                IAP.logIAP(TAG, "Setup finished.");

					if (!result.isSuccess())
					{
						IAP.logIAP(TAG, "Problem setting up in-app billing: (" + result.getResponse() + ") " + result.getMessage());
						
						IAPResult iapResult = new IAPResult(IAPResponse.NO_SUPPORTED_GOOGLEPLAY);
						
						IAP.onConsumeItems(iapResult, purchases);
					}
					else 
					{
						consume(context, purchases, listener);
					}
	            }
	        });
	    }
		else
		{
			this.consume(context, purchases, listener);
		}
	}
	
	/**
	 * 상품 구매 완료 후 아이템 사용 완료 메서드
	 * @param purchases 사용 완료한 아이템 정보들
	 */
	private void consume(Context context, List<Purchase> purchases, OnConsumeItemsListener listener)
	{
		IabHelper helper = this.getHelper(context);
		
		// An empty list is reported as RESPONSE_OK at once, without calling the helper.
		if (purchases.size() <= 0)
		{
			IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
			IAP.onConsumeItems(iapResult, purchases);
		}
		else
		{
			// More than one purchase goes to the list form of consumeAsync with
			// mConsumeMultiFinishedListener. Exactly one uses the single-item call with
			// mConsumeFinishedListener.
			if (1 < purchases.size())
			{
				List<PurchaseImpl> impls = new ArrayList<PurchaseImpl>();
				
				for (Purchase purchase: purchases)
				{
					// Each purchase is rebuilt from the copy stored under its transaction id. If
					// any id is not found, the whole batch is reported as EXCEPTION_OCCURE and
					// nothing is consumed.
					Purchase savedPurchase = this.findTransaction(purchase.getTransactionId());
					
					if (null == savedPurchase)
					{
						IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
						IAP.onConsumeItems(iapResult, purchases);
						
						return;
					}
					
					String savedPurchaseData = savedPurchase.getPurchaseData();
					String savedSignature = savedPurchase.getSignature();
					
					String purchaseData = null;
					
					try
					{
			        	// The stored purchase data is Base64-decoded. If decoding fails, the
			        	// caller's own purchase data is used instead while the stored signature is
			        	// kept.
			        	purchaseData = new String(Base64.decode(savedPurchaseData));
			        }
			        catch(Base64DecoderException e)
			        {
			        	e.printStackTrace();
			        	purchaseData = purchase.getPurchaseData();
			        }
					
					try
					{
						PurchaseImpl impl = new PurchaseImpl(purchaseData, savedSignature);
						// The stored transaction id is carried over so the finish listener can
						// remove the matching saved record.
						impl.setTransactionId(savedPurchase.getTransactionId());
						impls.add(impl);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						
						// A JSON failure on any item ends the method before consumeAsync, so items
						// earlier in the loop are not consumed either.
						IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
						IAP.onConsumeItems(iapResult, purchases);
						
						return;
					}
				}
				
				helper.consumeAsync(context, impls, mConsumeMultiFinishedListener);		
			}
			else
			{
				// Does the same lookup, decode fallback and rebuild as the batch path, for the
				// list's only element.
				Purchase savedPurchase = this.findTransaction(purchases.get(0).getTransactionId());
				
				if (null == savedPurchase)
				{
					IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
					IAP.onConsumeItems(iapResult, purchases);
					
					return;
				}
				
				String purchaseData = savedPurchase.getPurchaseData();
				String signature = savedPurchase.getSignature();
				
				String data = null;
				
				try
				{
		        	data = new String(Base64.decode(purchaseData));
		        }
		        catch(Base64DecoderException e)
		        {
		        	e.printStackTrace();
		        	data = purchases.get(0).getPurchaseData();
		        }
				
				try
				{
					PurchaseImpl changeMultiPurchase = new PurchaseImpl(data, signature); 
					changeMultiPurchase.setTransactionId(savedPurchase.getTransactionId());
					
					helper.consumeAsync(context, changeMultiPurchase, mConsumeFinishedListener);	
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					
					IAPResult iapResult = new IAPResult(IAPResponse.EXCEPTION_OCCURE);
					IAP.onConsumeItems(iapResult, purchases);
				}
			}
		}
	}
	
	/**
	 * On success the saved record is removed and the copy returned by removeTransaction is
	 * reported. On failure the market purchase itself is reported with MARKET_ERROR and the
	 * helper's message.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(PurchaseImpl purchase, IabResult result) 
		{
			IAP.logIAP(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if (true == result.isSuccess())
			{
				Purchase repulica = removeTransaction(purchase); 
				IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
				IAP.onConsumeItems(iapResult, repulica);
			}
			else
			{
				IAPResult iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), result.getMessage());
				IAP.onConsumeItems(iapResult, purchase);
			}
	    }
	};
	
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener()
	{
		// Results line up with purchases by index: successes are removed from storage and
		// collected, and failure messages are joined with " ,". For example, results ok, fail x,
		// fail y give the message "x ,y" and a one-item list, reported as MARKET_ERROR. Only when
		// every result succeeds is RESPONSE_OK sent.
		public void onConsumeMultiFinished(List<PurchaseImpl> purchases, List<IabResult> results)
		{
			IAP.logIAP(TAG, "OnConsumeMultiFinishedListener: End consumption flow.");
			
			StringBuffer buffer = new StringBuffer();
			List<Purchase> repulicaList = new ArrayList<Purchase>();
			int count = 0;
			int index = 0;
			boolean flag = true;
			for (IabResult purchaseResult: results)
			{
				if (true == purchaseResult.isFailure())
				{
					if (0 < count)
					{
						buffer.append(" ,");
					}
					buffer.append(purchaseResult.getMessage());
					count++;
					flag = false;
				}
				else
				{
					Purchase purchase = purchases.get(index);
					Purchase repPurchase = removeTransaction(purchase);
					repulicaList.add(repPurchase);
				}
				
				index++;
			}
			
			if (true == flag)
			{
				IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
				IAP.onConsumeItems(iapResult, repulicaList);
			}
			else
			{
				IAPResult iapResult = new IAPResult(IAPResponse.MARKET_ERROR.getResponse(), buffer.toString());
				IAP.onConsumeItems(iapResult, repulicaList);
			}
		}
	};

	/**
	 * The helper is created once, from the first context passed, and then shared by every
	 * instance. mContext is overwritten on each call with the latest context, which the
	 * DataManager wrappers below use.
	 */
	private IabHelper getHelper(Context context)
	{
		mContext = context;
		
		if (null == mHelper)
		{
			mHelper = new IabHelper(context);
		}

		return mHelper;
	}

	/**
	 * IAP 초기화
	 * @param context Activity context parameter
	 * @param applicationId IAP Library ID
	 */
	@Override
	public void initialize(Context context, String applicationId, final OnInitializeListener listener)
	{
		IAP.logIAP(TAG, "initialize call");
		
		// A null or empty application id is reported as PARAMETER_INVALIDATE and nothing is
		// stored. Otherwise the id is kept for later purchases and the outcome of helper setup is
		// reported, with RESPONSE_OK at once if setup was already done.
		if (null == applicationId)
		{
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			
			listener.onInitialize(iapResult);
			
			return;
		}
		else
		{
			if (0 == applicationId.length())
			{
				IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				
				listener.onInitialize(iapResult);
				
				return;
			}
		}
		
		this.applicationId = applicationId;
		
		IabHelper helper = this.getHelper(context);
		
		if (!helper.checkSetupDone()) 
		{
	        helper.startSetup(context, new IabHelper.OnIabSetupFinishedListener() 
	        {
	            public void onIabSetupFinished(IabResult result)
	            {
	                IAP.logIAP(TAG, "Setup finished.");

					if (!result.isSuccess())
					{
						IAP.logIAP(TAG, "Problem setting up in-app billing: (" + result.getResponse() + ") " + result.getMessage());
						
						IAPResult iapResult = new IAPResult(IAPResponse.NO_SUPPORTED_GOOGLEPLAY);
						
						listener.onInitialize(iapResult);
					}
					else
					{
						IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
						
						listener.onInitialize(iapResult);
					}
	            }
	        });
	    }
		else
		{
			IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
			
			listener.onInitialize(iapResult);
		}
	}
	
	private boolean haveTransaction(long transactionId)
	{
		boolean flag = false;
		
		// Falls back to this Activity's application context when no helper call has stored a
		// context. A NullPointerException from the lookup is logged and the answer stays false.
		Context context = (null != mContext) ? mContext : this.getApplicationContext();
		
		try
		{
			flag = DataManager.haveTransaction(context, transactionId);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return flag;
	}
	
	private void saveTransaction(Purchase purchase)
	{
		// Uses the same context choice as haveTransaction, and a NullPointerException from the
		// save is logged and swallowed.
		Context context = (null != mContext) ? mContext : this.getApplicationContext();
		
		try
		{
			DataManager.saveTransaction(context, purchase);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}
	
	private Purchase findTransaction(long transactionId)
	{
		Purchase purchase = null;
		
		Context context = (null != mContext) ? mContext : this.getApplicationContext();
		
		try
		{
			// Returns null both when no record matches and when a NullPointerException is caught.
			purchase = DataManager.findTransaction(context, transactionId);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return purchase;
	}
	
	private Purchase removeTransaction(Purchase purchase)
	{
		Purchase repulicaPurchase = null;
		
		Context context = (null != mContext) ? mContext : this.getApplicationContext();
		
		try
		{
			// The returned copy, or null after a caught NullPointerException, is what the consume
			// listeners report to callers.
			repulicaPurchase = DataManager.removeTransaction(context, purchase);
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
		
		return repulicaPurchase;
	}

	/**
	 * 스토어 타입 반환 메서드
	 * @return 스토어 타입 (GooglePlay)
	 */
	@Override
	public StoreType getStoreType()
	{
		// IAPFactory uses this value, with its version, in its creation log line.
		return StoreType.GooglePlay;
	}
}
