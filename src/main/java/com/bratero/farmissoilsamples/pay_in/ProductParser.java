package com.bratero.farmissoilsamples.pay_in;

import com.bratero.farmissoilsamples.App;
import com.bratero.farmissoilsamples.models.ModelPricing;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Turns the store's product listing into plans. An entry that is not valid JSON is skipped.
 */
public class ProductParser {

    public List<ModelPricing> parseProducts(Set<String> products) {
        Set<String> owned = FeaturesPreference.getOwnedProducts(App.getContext());
        List<ModelPricing> result = new ArrayList<>();
        for (String product : products) {
            try {
                JSONObject json = new JSONObject(product);
                String id = json.getString("productId");
                result.add(new ModelPricing(id, json.optString("title"), json.optString("description"),
                        json.optString("price"), json.optLong("price_amount_micros"), owned.contains(id)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
