/*
 * Holds an entry made of a tc_id, three buyuser fields, a comment and an addtime, all
 * package-private Strings. Each setter stores its argument as is, and each getter returns it, or
 * null if it was never set.
 */
package com.veltanix.ygwl.bean;

public class PinfoBean {
    String tc_id;
    String buyuser_id;
    String buyuser_img;
    String buyuser_user;
    /**
     * comment and addtime are raw text that nothing trims, limits or formats, so display code gets
     * exactly what was set.
     */
    String comment;
    String addtime;

    public String getBuyuser_id() {
        return buyuser_id;
    }

    public void setBuyuser_id(String buyuser_id) {
        this.buyuser_id = buyuser_id;
    }

    public String getTc_id() {
        return tc_id;
    }

    public void setTc_id(String tc_id) {
        this.tc_id = tc_id;
    }

    public String getBuyuser_img() {
        return buyuser_img;
    }

    public void setBuyuser_img(String buyuser_img) {
        this.buyuser_img = buyuser_img;
    }

    public String getBuyuser_user() {
        return buyuser_user;
    }

    public void setBuyuser_user(String buyuser_user) {
        this.buyuser_user = buyuser_user;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

}
