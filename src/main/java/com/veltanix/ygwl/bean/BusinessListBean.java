/*
 * Represents one business list entry as thirteen String fields, including buyuser_lat, buyuser_lng
 * and distance, each stored and returned as text with no parsing or range checks. It implements
 * Serializable, so instances can go through Java object serialization. The fields are
 * package-private, so classes in the same package can read or write them without the accessors.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and earlier serialized copies then fail to deserialize.
 */
public class BusinessListBean implements Serializable {

    String id;
    String sphz;
    String sp_man;
    String sp_img;
    String sp_price;
    String title;
    String sp_cid;
    String classname;
    /**
     * buyuser_lat and buyuser_lng are plain strings, so code that computes with them must parse
     * them first. Double.parseDouble throws NumberFormatException on an empty or malformed value.
     */
    String buyuser_lat;
    String buyuser_lng;
    String sptj;
    /**
     * distance is stored as supplied, not computed from the coordinate fields, so setting those
     * fields does not update it.
     */
    String distance;
    String time;

    public String getSphz() {
        return sphz;
    }

    public void setSphz(String sphz) {
        this.sphz = sphz;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSp_man() {
        return sp_man;
    }

    public void setSp_man(String sp_man) {
        this.sp_man = sp_man;
    }

    public String getSp_img() {
        return sp_img;
    }

    public void setSp_img(String sp_img) {
        this.sp_img = sp_img;
    }

    public String getSp_price() {
        return sp_price;
    }

    public void setSp_price(String sp_price) {
        this.sp_price = sp_price;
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

    public String getBuyuser_lat() {
        return buyuser_lat;
    }

    public void setBuyuser_lat(String buyuser_lat) {
        this.buyuser_lat = buyuser_lat;
    }

    public String getBuyuser_lng() {
        return buyuser_lng;
    }

    public void setBuyuser_lng(String buyuser_lng) {
        this.buyuser_lng = buyuser_lng;
    }

    public String getSptj() {
        return sptj;
    }

    public void setSptj(String sptj) {
        this.sptj = sptj;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
