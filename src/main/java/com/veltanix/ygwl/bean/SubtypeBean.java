/*
 * Read-only holder for one sub-category offer: name, info, type, price, price note and distance,
 * all strings.
 */
package com.veltanix.ygwl.bean;

public class SubtypeBean {
    private String name;
    private String info;
    private String type;
    private String price;
    private String price_info;
    private String distance;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_info() {
        return price_info;
    }

    public String getDistance() {
        return distance;
    }
}
