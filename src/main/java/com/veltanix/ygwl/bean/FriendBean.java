/*
 * Holds one friend entry as seven package-private String fields with plain accessors. It carries
 * every field of FriendRequestBean plus buyuser_signature and addtime. The two classes share no
 * type, so converting between them means copying the fields one by one.
 */
package com.veltanix.ygwl.bean;

public class FriendBean {
    /**
     * fid, buyuser_id and friend_id are three separate identifiers, and none is derived from
     * another, so each must be set on its own.
     */
    String fid;
    String buyuser_id;
    String buyuser_user;
    String buyuser_img;
    String buyuser_signature;
    String friend_id;
    String addtime;

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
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

    public String getBuyuser_signature() {
        return buyuser_signature;
    }

    public void setBuyuser_signature(String buyuser_signature) {
        this.buyuser_signature = buyuser_signature;
    }

}
