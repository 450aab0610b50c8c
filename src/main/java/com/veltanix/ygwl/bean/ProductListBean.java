/*
 * Plain data holder for one product entry: six String fields, each with a getter and setter and no
 * validation or logic. Any field whose setter has not run reads back as null.
 */
package com.veltanix.ygwl.bean;

public class ProductListBean {
	/**
	 * Fields are package-private, so code in this package can read or set them without the
	 * accessors.
	 */
	String g_id;
	String img_url;
	String g_name;
	String g_vip_price;
	String comcount;
	String title;
	public String getG_id() {
		return g_id;
	}
	public void setG_id(String g_id) {
		this.g_id = g_id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getG_vip_price() {
		return g_vip_price;
	}
	public void setG_vip_price(String g_vip_price) {
		this.g_vip_price = g_vip_price;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getComcount() {
		return comcount;
	}
	public void setComcount(String comcount) {
		this.comcount = comcount;
	}
	
}
