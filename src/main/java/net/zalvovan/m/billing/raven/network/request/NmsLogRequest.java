/*
 * Sends through FormRequest.post and only writes the result code and body to the debug log under
 * the tag NmsLogRequest.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.refer.IAP;

/**
 * Posts a log's fields (a JSON object) as form fields to the log address. Nobody hears the answer.
 */
public class NmsLogRequest extends FormRequest {
  private static final String TAG = "NmsLogRequest";

  public NmsLogRequest(final String url) {
    super(url);
  }

  public void send(ThreadPoolExecutor threadPool) {
    post(threadPool, new NetworkCallback() {
      @Override
      public void onReceive(int result, String data) {
        // With no body the line reads "log sent : 4113 null", the code FormRequest substitutes.
        IAP.logIAP(TAG, "log sent : " + result + " " + data);
      }
    });
  }
}
