/*
 * Called on the worker thread with NetworkThread's result code and the response text, which may be
 * null.
 */
package net.zalvovan.m.billing.raven.network;

public interface NetworkCallback {
  void onReceive(int result, String data);
}
