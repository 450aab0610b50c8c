/*
 * Holds one picture path, read through getImg, for the carousel pages.
 */
package com.veltanix.ygwl.bean;

public class PicBean {
    private String img;

    public String getImg() {
        return img;
    }
}
