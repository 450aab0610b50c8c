/*
 * Holds one location result as an id plus three separate String fields, sp_prov, sp_city and
 * sp_dist. No combined label is built, so callers must join the three themselves.
 */
package com.veltanix.ygwl.bean;

public class LocationSearchBean {
    String id;
    String sp_prov;
    String sp_city;
    String sp_dist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSp_prov() {
        return sp_prov;
    }

    public void setSp_prov(String sp_prov) {
        this.sp_prov = sp_prov;
    }

    public String getSp_city() {
        return sp_city;
    }

    public void setSp_city(String sp_city) {
        this.sp_city = sp_city;
    }

    public String getSp_dist() {
        return sp_dist;
    }

    public void setSp_dist(String sp_dist) {
        this.sp_dist = sp_dist;
    }

}
