/*
 * Stores one activity record as five private text fields with plain accessors. Nothing is
 * validated or derived, so each getter returns exactly what its setter last stored, or null if it
 * was never set.
 */
package com.veltanix.ygwl.bean;

public class ActivityDetailBean {
    private String sp_id;
    private String title;//活动标题
    private String content;//活动内容
    private String sp_img;//活动头像
    private String sp_man;

    public String getSp_id() {
        return sp_id;
    }

    public void setSp_id(String sp_id) {
        this.sp_id = sp_id;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Prints fields in the order sp_id, sp_man, sp_img, title, content, which is not the
     * declaration order, and prints unset fields as null. For example, setting only sp_id "7" and
     * title "A" gives ActivityDetailBean [sp_id=7, sp_man=null, sp_img=null, title=A,
     * content=null].
     */
    @Override
    public String toString() {
        return "ActivityDetailBean [sp_id=" + sp_id + ", sp_man=" + sp_man
                + ", sp_img=" + sp_img + ", title=" + title + ", content="
                + content + "]";
    }


}
