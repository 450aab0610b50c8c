package com.veltanix.ygwl.bean;

/**
 * The goods categories of Index.getgoodstype, the same {cid, classname} shape as NearbySearchTypeBean.
 */
public class SearchGoodsTypeBean extends NearbySearchTypeBean {
}
