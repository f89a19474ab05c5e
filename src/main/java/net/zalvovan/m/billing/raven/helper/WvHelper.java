/*
 * Hosts a payment web page inside a custom LinearLayout and turns its page loads into callbacks on
 * a WvHelperListener. init must run first: it builds the window, the optional close button and the
 * WebView, and it stores the listener. setUrl can then register URL prefixes, and one of the
 * purchase methods loads the page by GET or POST. RollingWebViewClient compares each finished URL
 * against the prefixes and reports initialize, complete or error, while RollingWebChromeClient
 * shows page alerts as native dialogs. dispose sets the shared mFinished flag, which stops further
 * callbacks and makes later purchase calls fail with INITIALIZE_FAIL.
 */
package net.zalvovan.m.billing.raven.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Map;
import java.util.Set;

import net.zalvovan.m.billing.raven.helper.WvHelperListener.WvHelperResponse;
import net.zalvovan.m.billing.raven.impl.google.googleplay.Base64;

public class WvHelper extends LinearLayout {
	/**
	 * Replaces the browser's JavaScript alert and confirm popups with AlertDialogs. Each handler
	 * returns true, so the page stays paused until a button settles the JsResult.
	 */
	public class RollingWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
			new AlertDialog.Builder(view.getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage(message)
					.setNeutralButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).show();
			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, final JsResult result) {
			new AlertDialog.Builder(view.getContext()).setIcon(android.R.drawable.ic_dialog_alert).setTitle("").setMessage(message)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Cancel resolves the page's confirm() as false and OK resolves it as
							// true.
							result.cancel();
						}
					})
					.setNeutralButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							result.confirm();
						}
					}).show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Keeps every navigation inside this WebView, drives the loading dialog, and classifies
	 * finished URLs.
	 */
	public class RollingWebViewClient extends WebViewClient {

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Each page start opens a new loading dialog, so every finish must close it.
			stopLoading();

			if(getFinished() == false) {
				// Fires for every finished page before any prefix check, so the listener receives
				// each loaded URL.
				mListener.onPaymentFinish(WvHelperListener.WvHelperResponse.NORMAL_OK, url);

				try {
					if( getInited() == false && mInitUrl != null && url.length() >= mInitUrl.length() && url.substring(0, mInitUrl.length()).equalsIgnoreCase(mInitUrl) == true) {
						setInited(true);
						stopLoading();
						mListener.onInitialize(WvHelperListener.WvHelperResponse.RESPONSE_OK, url);
					} else if (mCompleteUrl != null && url.length() >= mCompleteUrl.length() && url.substring(0, mCompleteUrl.length()).equalsIgnoreCase(mCompleteUrl) == true) {
						mListener.onPaymentComplete(WvHelperResponse.RESPONSE_OK, url);
					} else if (mErrorUrl != null && url.length() >= mErrorUrl.length() && url.substring(0, mErrorUrl.length()).equalsIgnoreCase(mErrorUrl) == true) {
						mListener.onPaymentError(WvHelperResponse.PAYMENT_FAIL, url);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Dismisses any dialog still showing before creating a new one, so redirects do not
			// stack dialogs.
			stopLoading();
			startLoading();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			stopLoading();

			if(getFinished() == false) {
			}
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			stopLoading();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			stopLoading();
			// Cancelling the handler stops the load of a page with a certificate error, and only
			// the dialog is dismissed.
			handler.cancel();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Loads the new URL in this same WebView; returning true stops the system from opening
			// another app for it.
			view.loadUrl(url);
			return true;
		}
		
	}

	private static final int BTN_WIDTH = 60;
	private static final int BTN_HEIGHT = 60;
	private static final String TAG = "WvHelper";

	private Activity mActivity;
	private Button mButton;
	private Context mContext;
	private ProgressDialog mLoading;
	private Paint mBorder;
	private Paint mInner;
	private WvHelperListener mListener;
	private WebView mWebview;

	/**
	 * Starts as "" and is filled by setUrl, or by the first purchase call when setUrl gave no init
	 * URL.
	 */
	private String mInitUrl = "";

	private String mErrorUrl;
	private String mCompleteUrl;
	private String mBaseUrl;
	/**
	 * Set by dispose; once true, page callbacks stop and purchase calls report INITIALIZE_FAIL.
	 */
	private boolean mFinished;
	private boolean mInited;

	public WvHelper(Context context) {
		super(context);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public WvHelper(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}

	/**
	 * Adds a 60×60 "X" button above the WebView. Tapping it stops the load and reports
	 * PAYMENT_CANCEL with a null URL, leaving the closing of the view to the listener.
	 */
	private void createExitButton(LinearLayout mainLayout) {
		mButton = new Button(mContext);
		mButton.setLayoutParams(new RelativeLayout.LayoutParams(BTN_WIDTH, BTN_HEIGHT));
		mButton.setText("X");
		mButton.setTextSize(10);
		mButton.setWidth(BTN_WIDTH);
		mButton.setHeight(BTN_HEIGHT);
		mButton.setGravity(Gravity.CENTER);

		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebview.stopLoading();
				mListener.onPaymentError(WvHelperResponse.PAYMENT_CANCEL, null);
			}
		});

		mainLayout.addView(mButton);
	}

	/**
	 * The WebView fills its parent, has JavaScript enabled, and starts zoomed out to fit the page
	 * width. It takes focus so that form fields receive key input.
	 */
	private void createWebView(LinearLayout mainLayout)
	{
		mWebview = new WebView(mContext);
		mWebview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadWithOverviewMode(true);
		
		mWebview.setVerticalScrollBarEnabled(true);
		mWebview.setVerticalScrollbarOverlay(true);
		
		mWebview.setWebViewClient(new RollingWebViewClient());
		mWebview.setWebChromeClient(new RollingWebChromeClient());
		
		mainLayout.addView(mWebview);
		mWebview.requestFocus();
	}

	private boolean getFinished() {
		return mFinished;
	}

	private boolean getInited() {
		return mInited;
	}

	/**
	 * Returns null for a null map. Otherwise each pair is appended as key=value followed by "&",
	 * so {a=1} gives "a=1&". The order of the pairs follows the map's own iteration order.
	 */
	private String makeEntity(Map<String, String> params)
	{
		if (params == null)
			return null;

		String result = "";
		Set<String> keys = params.keySet();
		for (String key : keys) {
			String value = params.get(key);
			result += String.format("%s=%s&", key, value);
		}
		return result;
	}

	private void setFinished(boolean finished) {
		mFinished = finished;
	}

	private void setInited(boolean inited) {
		mInited = inited;
	}

	/**
	 * Non-cancelable, so the user cannot dismiss it with Back. Only stopLoading or dispose closes
	 * it.
	 */
	private void startLoading() {
		mLoading = new ProgressDialog(mContext);
		mLoading.setTitle("");
		mLoading.setMessage("Loading...");
		mLoading.setIndeterminate(true);
		mLoading.setCancelable(false);
		mLoading.show();
	}

	private void stopLoading()
	{
		if( mLoading != null && mLoading.isShowing() == true) {
			mLoading.dismiss();
		}
	}

	/**
	 * requestWindowFeature has to run before the activity's content view is set, so init must be
	 * called before that point. The Paints made here are the ones dispatchDraw uses to paint the
	 * rounded background.
	 */
	private void viewCreate(boolean use_own_exit_button) {
		mActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mInner = new Paint();
		mInner.setARGB(255, 75, 75, 75);
		mInner.setAntiAlias(true);

		mBorder = new Paint();
		mBorder.setARGB(255, 255, 255, 255);
		mBorder.setAntiAlias(true);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2);

		setGravity(Gravity.BOTTOM);

		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

		if (use_own_exit_button == true) {
			createExitButton(ll);
		}
		createWebView(ll);
		addView(ll);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Paints a filled rounded rectangle with a 5px corner radius, then a 2px white outline,
		// before the children draw. The WebView and button therefore appear on top of this frame.
		RectF outRectF = new RectF();
		outRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		canvas.drawRoundRect(outRectF, 5, 5, mInner);
		canvas.drawRoundRect(outRectF, 5, 5, mBorder);
		super.dispatchDraw(canvas);
	}

	/**
	 * Dismisses the loading dialog, stops the page and hides the WebView. It does not remove the
	 * view from its parent.
	 */
	public void dispose() {
		setFinished(true);
		if( mLoading != null && mLoading.isShowing() == true) {
			stopLoading();
		}
		mWebview.stopLoading();
		mWebview.setVisibility(View.INVISIBLE);
	}

	/**
	 * The object's methods become callable from page script under the given global name. Because
	 * of that, it must be added before the page that uses it loads.
	 */
	public void enableJavascriptInterface(Object interface_impl, String name) {
		mWebview.addJavascriptInterface(interface_impl, name);
	}

	/**
	 * Runs a page function with a single quoted string argument. For example, method "f" with
	 * param "a'b" loads javascript:f( 'a\'b' ).
	 */
	public void execJavaScript(String method, String param) {
		String script = String.format("%s( '%s' )", method, escapeJsString(param));
		mWebview.loadUrl("javascript:" + script);
	}

	private static String escapeJsString(String value) {
		if (value == null)
			return null;

		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			case '%': sb.append("\\x25"); break;
			default:
				if (c < 0x20 || c == 0x2028 || c == 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * Must be called once before any other public method, since the WebView and listener are
	 * created and stored here. It also clears both flags so that a new flow can begin.
	 */
	public void init(Activity activity, WvHelperListener listener, boolean use_own_exit_button)
	{
		mActivity = activity;
		mListener = listener;

		viewCreate(use_own_exit_button);
		setInited(false);
		setFinished(false);
	}

	public void purchaseWithGetData(String url, String params) {

		if (getFinished() == true) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
		} else {
			if (url == null || params == null) {
				mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			} else {
				// The first purchase URL becomes the init prefix when setUrl gave none, so the
				// first page to finish under it fires onInitialize.
				mBaseUrl = url;
				if (mInitUrl.length() <= 0)
					mInitUrl = mBaseUrl;
				url = url + "?" + params;
				mWebview.loadUrl(url);
			}
		}
	}

	public void purchaseWithGetData(String url, Map<String, String> params) {

		if (getFinished() == true) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
		} else {
			if (url == null || params == null) {
				mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			} else {
				mBaseUrl = url;
				if (mInitUrl.length() <= 0)
					mInitUrl = mBaseUrl;
				String entity = makeEntity(params);
				url = url + "?" + entity;
				mWebview.loadUrl(url);
			}
		}
	}

	public void purchaseWithPostData(String url, String params) {

		if (getFinished() == true) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
		} else {
			if (url == null || params == null) {
				mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			} else {
				mBaseUrl = url;
				if (mInitUrl.length() <= 0)
					mInitUrl = mBaseUrl;
				// The POST body is the Base64 text of the parameter string, sent as bytes, not the
				// raw form data.
				mWebview.postUrl(url, Base64.encode(params.getBytes()).getBytes());
			}
		}
	}

	public void purchaseWithPostData(String url, Map<String, String> params) {

		if (getFinished() == true) {
			mListener.onPaymentError(WvHelperResponse.INITIALIZE_FAIL, null);
		} else {
			if (url == null || params == null) {
				mListener.onPaymentError(WvHelperResponse.PARAMETER_INVALIDATE, null);
			} else {
				mBaseUrl = url;
				if (mInitUrl.length() <= 0)
					mInitUrl = mBaseUrl;
				String entity = makeEntity(params);
				mWebview.postUrl(url, Base64.encode(entity.getBytes()).getBytes());
			}
		}
	}

	/**
	 * A null argument keeps the earlier value, so a single prefix can be changed by itself. Call
	 * this before a purchase method; otherwise the first purchase URL becomes the init prefix.
	 */
	public void setUrl(String init_url, String error_url, String complete_url)
	{
		if (init_url != null)
			mInitUrl = init_url;
		if (error_url != null)
			mErrorUrl = error_url;
		if (complete_url != null)
			mCompleteUrl = complete_url;
	}
}
