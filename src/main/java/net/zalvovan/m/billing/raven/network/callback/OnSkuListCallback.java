/*
 * Receives the result code and data of a SKU list request started through Network.sendSkuList.
 */
package net.zalvovan.m.billing.raven.network.callback;

public interface OnSkuListCallback {
  void onSkuList(int result, String data);
}
