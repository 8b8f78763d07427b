// Stand-in for the in-app billing library (Google Play billing can't be reached here): it lists
// the store's one plan, owns nothing, and every purchase fails as billing unavailable.
package com.bratero.farmissoilsamples.pay_in.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingProcessor {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    /** The store's listing, as the store reports product details. */
    private static final String LISTING = "{\"productId\":\"unlimited_plan\",\"title\":\"Unlimited\","
            + "\"description\":\"Fields and imports of any size\",\"price\":\"4.99 EUR\",\"price_amount_micros\":4990000}";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private IBillingHandler billingHandler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler billingHandler) {
        this.billingHandler = billingHandler;
    }

    public void initialize() {
        handler.post(() -> {
            if (billingHandler != null) billingHandler.onBillingInitialized();
        });
    }

    public List<String> getProductListing() {
        return Collections.singletonList(LISTING);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>();
    }

    public boolean purchase(Activity activity, String productId) {
        handler.post(() -> {
            if (billingHandler != null) billingHandler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        });
        return false;
    }

    public void release() {
        billingHandler = null;
    }
}
