/*
 * Runs one NetworkConnector request off the calling thread and reports the outcome through a
 * NetworkCallback. The constructor copies the environment into a new connector. Start wraps the
 * headers, execute and callback in a task and submits it to the given pool, or to a new thread
 * when the pool is null.
 */
package net.zalvovan.m.billing.raven.network;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

public class NetworkThread {

  private NetworkConnector connector = null;
  private NetworkCallback callback = null;
  private ThreadPoolExecutor threadPool = null;

  public NetworkThread(final NetworkEnvironment env, ThreadPoolExecutor threadPool, final NetworkCallback callback) {
    connector = new NetworkConnector(env.url, env.method, env.encoding, env.soTimeout, env.connectionTimeout);
    this.threadPool = threadPool;
    this.callback = callback;
  }

  public void start(final Map<String, String> params) {
    Runnable task = new Runnable() {
      @Override
      public void run() {
        int result = 0;
        String response = null;
        try {
          // The connector is shared by every start call on this object and addHeader appends, so
          // each run adds another Accept and Content-Type value.
          connector.addHeader("Accept", NetworkEnvironment.HEADER_ACCEPT);
          connector.addHeader("Content-Type", NetworkEnvironment.HEADER_CONTENT_TYPE);
          response = connector.execute(params);
        } catch (Exception e) {
          // error code reported when the request fails
          result = 4113;
          e.printStackTrace();
        }

        // Runs on the worker thread, with result 0 and a possibly null response when execute
        // returns; callback must not be null here.
        callback.onReceive(result, response);
      }
    };

    if (threadPool == null) {
      new Thread(task).start();
    } else {
      threadPool.execute(task);
    }
  }
}
