package com.veltanix.ygwl.bean;

/**
 * The same {cid, classname} list of Index.getshopstype that NearbySearchTypeBean holds.
 */
public class SearchTypeBean2 extends NearbySearchTypeBean {
}
