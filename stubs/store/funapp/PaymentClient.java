package store.funapp;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the FunApp app's payment client. startPayment opens the FunApp app's payment screen for a
 * result; only that screen answers (RESULT_OK with an "orderId" extra when paid), so nothing here
 * ever pays.
 */
public class PaymentClient {
	public static void startPayment(Activity activity, String applicationId, String productId, String transactionId) {
		Intent intent = new Intent("store.funapp.action.PAY");
		intent.putExtra("applicationId", applicationId);
		intent.putExtra("productId", productId);
		intent.putExtra("transactionId", transactionId);
		activity.startActivityForResult(intent, 3006);
	}
}
