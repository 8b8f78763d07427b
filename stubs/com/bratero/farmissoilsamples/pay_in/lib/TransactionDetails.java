// Stand-in for the in-app billing library's purchase record (Google Play billing can't be reached here).
package com.bratero.farmissoilsamples.pay_in.lib;

public class TransactionDetails {
    public final String productId;
    public final String orderId;

    public TransactionDetails(String productId, String orderId) {
        this.productId = productId;
        this.orderId = orderId;
    }
}
