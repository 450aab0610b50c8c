/*
 * Data holder for one activity list entry. It has the fields of ActivityDetailBean plus an add
 * time, a latitude and a longitude, all strings.
 */
package com.veltanix.ygwl.bean;

public class ActivityListBean extends ActivityDetailBean {
    private String addtime;
    private String buyuser_lat;
    private String buyuser_lng;

    public String getAddtime() {
        return addtime;
    }

    public String getBuyuser_lat() {
        return buyuser_lat;
    }

    public String getBuyuser_lng() {
        return buyuser_lng;
    }
}
