/*
 * A GoodsBean that adds a freight price and g_price_unit, both read-only strings.
 */
package com.veltanix.ygwl.bean;

public class CollectionGoodsBean extends GoodsBean {
    private String freight_price;
    private String g_price_unit;

    public String getFreight_price() {
        return freight_price;
    }

    public String getG_price_unit() {
        return g_price_unit;
    }
}
