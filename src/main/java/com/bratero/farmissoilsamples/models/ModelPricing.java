package com.bratero.farmissoilsamples.models;

/**
 * One plan of the pricing screen. Plans sort by price.
 */
public class ModelPricing implements Comparable<ModelPricing> {

    private String productId;
    private String title;
    private String description;
    private String price;
    private long price_amount_micros;
    private boolean owned;

    public ModelPricing(String productId, String title, String description, String price, long price_amount_micros, boolean owned) {
        this.productId = productId;
        this.title = title;
        this.description = description;
        this.price = price;
        this.price_amount_micros = price_amount_micros;
        this.owned = owned;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public long getPrice_amount_micros() {
        return price_amount_micros;
    }

    public boolean isOwned() {
        return owned;
    }

    @Override
    public int compareTo(ModelPricing other) {
        return Long.compare(price_amount_micros, other.price_amount_micros);
    }
}
