/*
 * Serializable category with an id and a classname, plus setters so it can be built in code.
 * SearchTypeBean reuses this shape.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

public class HomeTypeBean implements Serializable {
    private String id;
    private String classname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
