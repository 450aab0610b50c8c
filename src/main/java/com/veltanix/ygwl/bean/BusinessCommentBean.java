/*
 * Holds one comment entry as five package-private String fields with matching getters and setters.
 * Values are stored without checks and read back unchanged.
 */
package com.veltanix.ygwl.bean;

public class BusinessCommentBean {
    String id;
    String pl_fs;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPl_fs() {
        return pl_fs;
    }

    public void setPl_fs(String pl_fs) {
        this.pl_fs = pl_fs;
    }

    public String getPl_content() {
        return pl_content;
    }

    public void setPl_content(String pl_content) {
        this.pl_content = pl_content;
    }

    public String getBuyuser_user() {
        return buyuser_user;
    }

    public void setBuyuser_user(String buyuser_user) {
        this.buyuser_user = buyuser_user;
    }

    public String getPl_date() {
        return pl_date;
    }

    public void setPl_date(String pl_date) {
        this.pl_date = pl_date;
    }

    /**
     * These three fields are declared after the accessors that use them, which Java allows, so
     * moving them to the top changes nothing.
     */
    String pl_content;
    String buyuser_user;
    String pl_date;
}
