package store.molwallet;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the MOL Wallet app's payment client. startPayment opens the MOL Wallet app's payment screen for a
 * result; only that screen answers (RESULT_OK with an "orderId" extra when paid), so nothing here
 * ever pays.
 */
public class PaymentClient {
	public static void startPayment(Activity activity, String productId, String transactionId, String userNo, String amount, String currencyCode, String accessToken) {
		Intent intent = new Intent("store.molwallet.action.PAY");
		intent.putExtra("productId", productId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("userNo", userNo);
		intent.putExtra("amount", amount);
		intent.putExtra("currencyCode", currencyCode);
		intent.putExtra("accessToken", accessToken);
		activity.startActivityForResult(intent, 3002);
	}
}
