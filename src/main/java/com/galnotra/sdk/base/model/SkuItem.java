/*
 * Immutable, serializable holder of one product's sku, type, price, title and description, all
 * kept as the strings given to the constructor and returned unchanged by the getters.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * 商品信息，查询结果（"skus"）交给游戏
 */
public class SkuItem implements Serializable {

    /**
     * Fixed, so copies serialized before a compatible change to the fields can still be read.
     */
    private static final long serialVersionUID = 1L;

    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    public SkuItem(String sku, String type, String price, String title, String description) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        // The description is left out of this text.
        return "SkuItem{sku=" + sku + ", type=" + type + ", price=" + price + ", title=" + title + "}";
    }
}
