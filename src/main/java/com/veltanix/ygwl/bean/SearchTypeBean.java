package com.veltanix.ygwl.bean;

/**
 * The same {id, classname} pair as HomeTypeBean (sub-categories of a home category).
 */
public class SearchTypeBean extends HomeTypeBean {
}
