package com.veltanix.ygwl.bean;

/**
 * One entry of an order's goodsinfo list: the same fields as OrderDetailBean.GoodsInfo.
 */
public class GoodsInfoBean extends OrderDetailBean.GoodsInfo {
}
