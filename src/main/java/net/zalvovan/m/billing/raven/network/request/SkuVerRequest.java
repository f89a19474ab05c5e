package net.zalvovan.m.billing.raven.network.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;

/**
 * Posts the game code to the SKU version address.
 */
public class SkuVerRequest {
  private String url = null;
  private OnSkuVerCallback callback = null;
  private Map<String, String> params = new HashMap<>();

  public SkuVerRequest(final String url, final OnSkuVerCallback callback) {
    this.url = url;
    this.callback = callback;
  }

  public void setParameters(final String gameCode) {
    try {
      params.put("gameCode", URLEncoder.encode(gameCode, "UTF-8"));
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
        callback.onVersion(data == null ? 4113 : result, data);
      }
    }).start(params);
  }
}
