/*
 * Stores one review entry as six package-private String fields with plain accessors, keeping its
 * own id as well as an sp_id alongside sp_man.
 */
package com.veltanix.ygwl.bean;

public class MyReviewBean {
    String id;
    String sp_id;
    String sp_man;
    String pl_content;
    /**
     * pl_fs and pl_date are plain text, so any numeric or date use must parse them, and unset
     * values are null.
     */
    String pl_fs;
    String pl_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getPl_content() {
        return pl_content;
    }

    public void setPl_content(String pl_content) {
        this.pl_content = pl_content;
    }

    public String getPl_fs() {
        return pl_fs;
    }

    public void setPl_fs(String pl_fs) {
        this.pl_fs = pl_fs;
    }

    public String getPl_date() {
        return pl_date;
    }

    public void setPl_date(String pl_date) {
        this.pl_date = pl_date;
    }

}
