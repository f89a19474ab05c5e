package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Kakao's payment client. startPaymentActivity opens Kakao's payment screen for a
 * result with request code 2001; only that screen answers (86 with an "order_token" extra when
 * paid, 87 when not), so nothing here ever pays.
 */
public class Kakao {
	public Kakao(Context context, String clientId, String clientSecret) {
	}

	public void startPaymentActivity(Activity activity, String clientId, String clientSecret, String accessToken,
			String productId, String transactionId, String userNo, String zone) {
		Intent intent = new Intent("com.kakao.api.PAYMENT");
		intent.putExtra("client_id", clientId);
		intent.putExtra("access_token", accessToken);
		intent.putExtra("product_id", productId);
		intent.putExtra("transaction_id", transactionId);
		intent.putExtra("user_no", userNo);
		intent.putExtra("zone", zone);
		activity.startActivityForResult(intent, 2001);
	}
}
