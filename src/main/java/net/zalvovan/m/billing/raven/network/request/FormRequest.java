/*
 * Collects form fields in params, URL-encoding each value as UTF-8 when it is set; subclasses fill
 * it and call post from their send, which hands the URL, the pool and params to a NetworkThread.
 */
package net.zalvovan.m.billing.raven.network.request;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import net.zalvovan.m.billing.raven.network.NetworkCallback;
import net.zalvovan.m.billing.raven.network.NetworkEnvironment;
import net.zalvovan.m.billing.raven.network.NetworkThread;

import org.json.JSONObject;

/**
 * One POST of form fields to the billing server, run through NetworkThread on the Network pool.
 */
abstract class FormRequest {
  protected String url = null;
  /**
   * Only values are encoded and keys go in as given; a repeated key keeps the last value.
   */
  protected Map<String, String> params = new HashMap<>();

  FormRequest(final String url) {
    this.url = url;
  }

  /**
   * Takes a JSON object; each of its fields becomes a form field.
   */
  public void setParameters(final String query) {
    try {
      JSONObject json = new JSONObject(query);
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        // optString gives text for any value type, so {"count":3} yields the field count with the
        // text 3.
        params.put(key, URLEncoder.encode(json.optString(key), "UTF-8"));
      }
    } catch (Exception e) {
      // A query that is not a JSON object is only printed, leaving params unchanged.
      e.printStackTrace();
    }
  }

  protected void post(ThreadPoolExecutor threadPool, final NetworkCallback callback) {
    new NetworkThread(new NetworkEnvironment(url), threadPool, new NetworkCallback() {
      @Override
      public void onReceive(int result, String data) {
        // The connector answers null, not an exception, when the server cannot be reached or does
        // not answer 200/201, so a missing body is reported as NetworkThread's failure code.
        callback.onReceive(data == null ? 4113 : result, data);
      }
    }).start(params);
  }
}
