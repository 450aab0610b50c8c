/*
 * Read-only pair of a desc text and a time, both strings.
 */
package com.veltanix.ygwl.bean;

public class MyMessageBean {
    private String desc;
    private String time;

    public String getDesc() {
        return desc;
    }

    public String getTime() {
        return time;
    }
}
