/*
 * Models one collected business entry as ten package-private String fields with getters and
 * setters, keeping sp_price and sp_price_unit as separate text values. No field depends on
 * another, so each setter changes only its own value.
 */
package com.veltanix.ygwl.bean;

public class CollectionBusinessBean {

    /**
     * id and sp_id are independent fields, and nothing here ties one to the other. Callers must
     * set whichever one their lookup needs.
     */
    String id;
    String sp_id;
    String sp_man;
    String sp_price;
    /**
     * sp_price_unit is held apart from sp_price, so showing a price together with its unit means
     * reading both fields.
     */
    String sp_price_unit;
    String sp_img;
    String title;
    String sp_cid;
    String classname;
    String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
    }

    public String getSp_man() {
        return sp_man;
    }

    public void setSp_man(String sp_man) {
        this.sp_man = sp_man;
    }

    public String getSp_price() {
        return sp_price;
    }

    public void setSp_price(String sp_price) {
        this.sp_price = sp_price;
    }

    public String getSp_price_unit() {
        return sp_price_unit;
    }

    public void setSp_price_unit(String sp_price_unit) {
        this.sp_price_unit = sp_price_unit;
    }

    public String getSp_img() {
        return sp_img;
    }

    public void setSp_img(String sp_img) {
        this.sp_img = sp_img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSp_cid() {
        return sp_cid;
    }

    public void setSp_cid(String sp_cid) {
        this.sp_cid = sp_cid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

}
