/*
 * Deprecated single-method callback that hands an IAPResult to its implementer.
 */
package net.zalvovan.m.billing.raven.listener;

import net.zalvovan.m.billing.raven.refer.IAPResult;

@Deprecated
public interface OnInitializeListener {
    @Deprecated
    void onInitialize(IAPResult result);
}
