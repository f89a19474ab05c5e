/*
 * Receives the result code and data of a SKU version request started through
 * Network.sendSkuVersion.
 */
package net.zalvovan.m.billing.raven.network.callback;

public interface OnSkuVerCallback {
  void onVersion(int result, String data);
}
