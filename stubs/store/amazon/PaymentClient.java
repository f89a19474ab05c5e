package store.amazon;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Amazon app's payment client. startPayment opens the Amazon app's payment screen for a
 * result; only that screen answers (RESULT_OK with an "orderId" extra when paid), so nothing here
 * ever pays.
 */
public class PaymentClient {
	public static void startPayment(Activity activity, String sku, String transactionId) {
		Intent intent = new Intent("store.amazon.action.PAY");
		intent.putExtra("sku", sku);
		intent.putExtra("transactionId", transactionId);
		activity.startActivityForResult(intent, 3005);
	}
}
