/*
 * One post of the feed. It holds the poster's name and avatar, the text, the add time, like and
 * comment counts as strings, the post's image paths and the list of people who liked it.
 */
package com.veltanix.ygwl.bean;

import java.util.List;

public class StateListBean {
    private String id;
    private String buyuser_user;
    private String buyuser_img;
    private String comment;
    private String addtime;
    /**
     * The counts are strings, so parse them before doing arithmetic.
     */
    private String praisecount;
    private String commentcount;
    /**
     * Image paths relative to the picture base, the form StateImagesAdapter takes. When this is
     * null, that adapter shows no cells.
     */
    private String[] talk_img;
    private List<PraiseinfoBean> praiseinfo;

    public String getId() {
        return id;
    }

    public String getBuyuser_user() {
        return buyuser_user;
    }

    public String getBuyuser_img() {
        return buyuser_img;
    }

    public String getComment() {
        return comment;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public String[] getTalk_img() {
        return talk_img;
    }

    public List<PraiseinfoBean> getPraiseinfo() {
        return praiseinfo;
    }
}
