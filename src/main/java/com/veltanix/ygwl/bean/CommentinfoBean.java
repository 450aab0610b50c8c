/*
 * A PinfoBean that also carries a nested list of PinfoBean.
 */
package com.veltanix.ygwl.bean;

import java.util.List;

public class CommentinfoBean extends PinfoBean {
    private List<PinfoBean> pinfo;

    public List<PinfoBean> getPinfo() {
        return pinfo;
    }
}
