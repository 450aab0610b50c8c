/*
 * Holds one goods comment as five package-private String fields with getters and setters. Nothing
 * is parsed or checked.
 */
package com.veltanix.ygwl.bean;

public class GoodsCommentBean {
    String p_id;
    String buyuser_user;
    String p_addtime;
    /**
     * p_fenshu is text, so comparing or averaging it needs parsing first, and an unset value stays
     * null rather than zero.
     */
    String p_fenshu;
    String p_unote;

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getBuyuser_user() {
        return buyuser_user;
    }

    public void setBuyuser_user(String buyuser_user) {
        this.buyuser_user = buyuser_user;
    }

    public String getP_addtime() {
        return p_addtime;
    }

    public void setP_addtime(String p_addtime) {
        this.p_addtime = p_addtime;
    }

    public String getP_fenshu() {
        return p_fenshu;
    }

    public void setP_fenshu(String p_fenshu) {
        this.p_fenshu = p_fenshu;
    }

    public String getP_unote() {
        return p_unote;
    }

    public void setP_unote(String p_unote) {
        this.p_unote = p_unote;
    }

}
