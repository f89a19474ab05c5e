/*
 * Starts three kinds of billing requests on one shared thread pool. Each send method builds a
 * request object for the URL, sets the query string as its parameters, hands it the pool through
 * send, and returns at once. Any results reach the caller through the callback passed in, not
 * through the return value.
 */
package net.zalvovan.m.billing.raven.network;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalvovan.m.billing.raven.network.callback.OnSkuListCallback;
import net.zalvovan.m.billing.raven.network.callback.OnSkuVerCallback;
import net.zalvovan.m.billing.raven.network.request.NmsLogRequest;
import net.zalvovan.m.billing.raven.network.request.SkuListRequest;
import net.zalvovan.m.billing.raven.network.request.SkuVerRequest;

public class Network {
  private ArrayBlockingQueue<Runnable> queue = null;
  private ThreadPoolExecutor threadPool = null;

  public Network(final Context context) {
    queue = new ArrayBlockingQueue<>(16);
    // The pool has 2 core and 8 maximum threads and a 16-slot queue. The first 2 tasks get core
    // threads, the next 16 wait in the queue, and then up to 6 more threads start. That holds 24
    // tasks at once, and a 25th is rejected by the executor's default policy.
    threadPool = new ThreadPoolExecutor(2, 8, 10, TimeUnit.SECONDS, queue);
  }

  public boolean sendNmsLog(final String url, final String query) {
    NmsLogRequest nmsLog = new NmsLogRequest(url);
    nmsLog.setParameters(query);
    nmsLog.send(threadPool);
    return true;
  }

  public boolean sendSkuList(final String url, final String query, final OnSkuListCallback callback) {
    // A null callback is refused before any request is built; this is the only case that returns
    // false.
    if (callback == null) {
      return false;
    }

    SkuListRequest request = new SkuListRequest(url, callback);
    request.setParameters(query);
    request.send(threadPool);
    return true;
  }

  public boolean sendSkuVersion(final String url, final String query, final OnSkuVerCallback callback) {
    if (callback == null) {
      return false;
    }

    SkuVerRequest request = new SkuVerRequest(url, callback);
    request.setParameters(query);
    request.send(threadPool);
    return true;
  }
}
