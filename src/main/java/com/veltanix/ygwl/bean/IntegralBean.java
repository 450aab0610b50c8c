/*
 * Read-only pair of a title and a time, both strings.
 */
package com.veltanix.ygwl.bean;

public class IntegralBean {
    private String title;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
