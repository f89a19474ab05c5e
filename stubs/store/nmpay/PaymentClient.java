package store.nmpay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the NMPay app's payment client. startPayment opens the NMPay app's payment screen for a
 * result; only that screen answers (RESULT_OK with an "orderId" extra when paid), so nothing here
 * ever pays.
 */
public class PaymentClient {
	public static void startPayment(Activity activity, String productId, String transactionId, String accountSeq, String channelSiteCode, String locale) {
		Intent intent = new Intent("store.nmpay.action.PAY");
		intent.putExtra("productId", productId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("accountSeq", accountSeq);
		intent.putExtra("channelSiteCode", channelSiteCode);
		intent.putExtra("locale", locale);
		activity.startActivityForResult(intent, 3001);
	}
}
