package net.zalvovan.m.billing.raven.network.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;
import net.zalvovan.m.billing.raven.refer.IAP;

import org.json.JSONObject;

/**
 * Posts a log's fields as form fields to the log address. Nobody hears the answer.
 */
public class NmsLogRequest {
  private static final String TAG = "NmsLogRequest";

  private String url = null;
  private Map<String, String> params = new HashMap<>();

  public NmsLogRequest(final String url) {
    this.url = url;
  }

  /**
   * Takes the log query, a JSON object; each of its fields becomes a form field.
   */
  public void setParameters(final String query) {
    try {
      JSONObject json = new JSONObject(query);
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
        IAP.logIAP(TAG, "log sent : " + result + " " + data);
      }
    }).start(params);
  }
}
