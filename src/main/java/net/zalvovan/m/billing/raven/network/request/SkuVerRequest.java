/*
 * Overrides setParameters to take the game code as plain text rather than JSON, putting it
 * URL-encoded under the field gameCode, and reports the answer to OnSkuVerCallback.onVersion.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.net.URLEncoder;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;

/**
 * Posts the game code to the SKU version address.
 */
public class SkuVerRequest extends FormRequest {
  private OnSkuVerCallback callback = null;

  public SkuVerRequest(final String url, final OnSkuVerCallback callback) {
    super(url);
    this.callback = callback;
  }

  @Override
  public void setParameters(final String gameCode) {
    try {
      // A repeat call replaces gameCode; a null code makes URLEncoder throw, which is printed and
      // leaves the field as it was.
      params.put("gameCode", URLEncoder.encode(gameCode, "UTF-8"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void send(ThreadPoolExecutor threadPool) {
    post(threadPool, new NetworkCallback() {
      @Override
      public void onReceive(int result, String data) {
        callback.onVersion(result, data);
      }
    });
  }
}
