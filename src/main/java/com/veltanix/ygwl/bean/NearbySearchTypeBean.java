/*
 * Category entry with a cid and a classname. Only the classname can be changed after creation.
 */
package com.veltanix.ygwl.bean;

public class NearbySearchTypeBean {
    private String cid;
    private String classname;

    public String getCid() {
        return cid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
