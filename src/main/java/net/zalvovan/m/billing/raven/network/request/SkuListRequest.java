/*
 * Hands the result code and body unparsed to the OnSkuListCallback given at construction; the form
 * fields come from the inherited setParameters, so the sku info must be a JSON object's text.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;

/**
 * Posts the sku info's fields (a JSON object) as form fields to the SKU list address.
 */
public class SkuListRequest extends FormRequest {
  private OnSkuListCallback callback = null;

  public SkuListRequest(final String url, final OnSkuListCallback callback) {
    super(url);
    this.callback = callback;
  }

  public void send(ThreadPoolExecutor threadPool) {
    post(threadPool, new NetworkCallback() {
      @Override
      public void onReceive(int result, String data) {
        // data may be null, with result 4113, when no body came back.
        callback.onSkuList(result, data);
      }
    });
  }
}
