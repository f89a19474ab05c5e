package net.zalvovan.m.billing.raven.network.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;

import org.json.JSONObject;

/**
 * Posts the sku info's fields as form fields to the SKU list address.
 */
public class SkuListRequest {
  private String url = null;
  private OnSkuListCallback callback = null;
  private Map<String, String> params = new HashMap<>();

  public SkuListRequest(final String url, final OnSkuListCallback callback) {
    this.url = url;
    this.callback = callback;
  }

  /**
   * Takes the sku info JSON; each of its fields becomes a form field.
   */
  public void setParameters(final String skuInfo) {
    try {
      JSONObject json = new JSONObject(skuInfo);
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        params.put(key, URLEncoder.encode(json.optString(key), "UTF-8"));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void send(ThreadPoolExecutor threadPool) {
    new NetworkThread(new NetworkEnvironment(url), threadPool, new NetworkCallback() {
      @Override
      public void onReceive(int result, String data) {
        // The connector answers null, not an exception, when the server cannot be reached or does
        // not answer 200/201, so a missing body is reported as NetworkThread's failure code.
        callback.onSkuList(data == null ? 4113 : result, data);
      }
    }).start(params);
  }
}
