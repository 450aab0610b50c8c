/*
 * Holds one friend request as five package-private String fields with plain accessors. Values are
 * neither checked nor converted.
 */
package com.veltanix.ygwl.bean;

public class FriendRequestBean {
    /**
     * fid, buyuser_id and friend_id are separate fields with no link enforced here. A request may
     * therefore hold any combination of them, including nulls left by fields that were never set.
     */
    String fid;
    String buyuser_id;
    String buyuser_user;
    String buyuser_img;
    String friend_id;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(String friend_id) {
        this.friend_id = friend_id;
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

}
