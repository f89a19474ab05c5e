/*
 * Single-method callback that receives an IAPResult together with a list of IAPSku entries.
 */
package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.IAPSku;

public interface OnSkuListener {
    void onSkuList(IAPResult result, List<IAPSku> list);
}
