/*
 * Stores one reminder entry as six private String fields, reachable only through getters and
 * setters that store and return values unchanged.
 */
package com.veltanix.ygwl.bean;

public class FriendRemindBean {
    private String id;
    private String buyuser_id;
    private String buyuser_user;
    private String buyuser_img;
    private String news_desc;
    /**
     * times is a String, so any numeric or time use must parse it first. Compared as plain text,
     * "9" sorts after "10".
     */
    private String times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBuyuser_id() {
        return buyuser_id;
    }

    public void setBuyuser_id(String buyuser_id) {
        this.buyuser_id = buyuser_id;
    }

    public String getBuyuser_user() {
        return buyuser_user;
    }

    public void setBuyuser_user(String buyuser_user) {
        this.buyuser_user = buyuser_user;
    }

    public String getBuyuser_img() {
        return buyuser_img;
    }

    public void setBuyuser_img(String buyuser_img) {
        this.buyuser_img = buyuser_img;
    }

    public String getNews_desc() {
        return news_desc;
    }

    public void setNews_desc(String news_desc) {
        this.news_desc = news_desc;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
