/*
 * Links a tid to a buyuser_id and buyuser_img as three package-private String fields, with getters
 * and setters that store and return values unchanged.
 */
package com.veltanix.ygwl.bean;

public class PraiseinfoBean {
    String buyuser_id;
    String buyuser_img;
    String tid;

    public String getBuyuser_id() {
        return buyuser_id;
    }

    public void setBuyuser_id(String buyuser_id) {
        this.buyuser_id = buyuser_id;
    }

    public String getBuyuser_img() {
        return buyuser_img;
    }

    public void setBuyuser_img(String buyuser_img) {
        this.buyuser_img = buyuser_img;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

}
