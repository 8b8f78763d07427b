package com.bratero.farmissoilsamples;

import com.bratero.farmissoilsamples.pay_in.FeaturesPreference;

/**
 * Features that need a paid plan.
 */
public class AppPermissions {

    public static boolean isShpImportAllowed() {
        return !FeaturesPreference.getOwnedProducts(App.getContext()).isEmpty();
    }
}
