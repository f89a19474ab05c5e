/*
 * Single-method callback that receives an IAPResult together with a list of Purchase objects.
 */
package net.zalvovan.m.billing.raven.listener;

import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.refer.IAPResult;

public interface OnGetRemainTransactionsListener {
    void onGetRemainTransactions(IAPResult result, List<Purchase> list);
}
