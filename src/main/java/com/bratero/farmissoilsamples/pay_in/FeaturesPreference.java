package com.bratero.farmissoilsamples.pay_in;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.R;
import com.bratero.farmissoilsamples.models.ModelPricing;

import java.util.HashSet;
import java.util.Set;

/**
 * What the user's plan allows. The store's product listing and the owned products are kept as the
 * billing library last reported them; without an owned plan the free plan's limits apply.
 */
public class FeaturesPreference {

    private static final String PREFS = "features";
    private static final String KEY_PRODUCTS = "available_products";
    private static final String KEY_OWNED = "owned_products";

    /** No limit, as Calculations and ImportCalculations read it. */
    public static final double UNLIMITED = 1E300;
    /** Free plan, in m²: one field at most 5 ha, imported fields at most 20 ha together. */
    private static final double FREE_FIELD_AREA = 50000;
    private static final double FREE_IMPORTED_AREA = 200000;

    /**
     * [0] caps the area of one field, [1] the total area of imported fields, both in m².
     */
    public static double[] getAvailableCount(boolean hasId) {
        if (getOwnedProducts(App.getContext()).isEmpty()) {
            return new double[]{FREE_FIELD_AREA, FREE_IMPORTED_AREA};
        }
        return new double[]{UNLIMITED, UNLIMITED};
    }

    /**
     * The product listing (one JSON object each) from the store, or null before the first listing.
     */
    public static Set<String> getAvailableProducts(Context context) {
        return prefs(context).getStringSet(KEY_PRODUCTS, null);
    }

    public static void setAvailableProducts(Context context, Set<String> products) {
        prefs(context).edit().putStringSet(KEY_PRODUCTS, products).apply();
    }

    public static Set<String> getOwnedProducts(Context context) {
        return prefs(context).getStringSet(KEY_OWNED, new HashSet<String>());
    }

    public static void setOwnedProducts(Context context, Set<String> products) {
        prefs(context).edit().putStringSet(KEY_OWNED, products).apply();
    }

    public static ModelPricing getFreePlan() {
        Context context = App.getContext();
        return new ModelPricing("free", context.getString(R.string.free_plan_title),
                context.getString(R.string.free_plan_description), "", 0, true);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
