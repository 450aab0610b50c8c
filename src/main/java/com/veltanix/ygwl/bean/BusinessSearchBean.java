/*
 * Read-only data holder for one shop search result, with getters only. It holds the shop id, name,
 * title, image URL, category name, distance and coordinates, all kept as strings.
 */
package com.veltanix.ygwl.bean;

public class BusinessSearchBean {
    private String sp_id;
    private String name;
    private String title;
    private String imgurl;
    private String classname;
    /**
     * The distance is text with no unit fixed here, so callers must parse it before comparing.
     */
    private String distance;
    private String buyuser_lat;
    private String buyuser_lng;

    public String getSp_id() {
        return sp_id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getClassname() {
        return classname;
    }

    public String getDistance() {
        return distance;
    }

    public String getBuyuser_lat() {
        return buyuser_lat;
    }

    public String getBuyuser_lng() {
        return buyuser_lng;
    }
}
