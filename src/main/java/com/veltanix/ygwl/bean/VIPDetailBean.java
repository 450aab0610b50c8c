/*
 * Holder of eight String fields for one buyuser's detail. It overlaps UserInfo in field names but
 * is a separate type with no conversion between the two. It is not Serializable, and talkcount is
 * kept as a String, so any numeric use needs parsing by the caller.
 */
package com.veltanix.ygwl.bean;

public class VIPDetailBean {
	/**
	 * Package-private fields, so same-package code can set them without the setters.
	 */
	String buyuser_id;
	String buyuser_user;
	String buyuser_img;
	String buyuser_ka;
	String buyuser_sex;
	String buyuser_constellation;
	String buyuser_signature;
	String talkcount;
	public String getBuyuser_id() {
		return buyuser_id;
	}
	public void setBuyuser_id(String buyuser_id) {
		this.buyuser_id = buyuser_id;
	}
	public String getBuyuser_user() {
		return buyuser_user;
	}
	public void setBuyuser_user(String buyuser_user) {
		this.buyuser_user = buyuser_user;
	}
	public String getBuyuser_img() {
		return buyuser_img;
	}
	public void setBuyuser_img(String buyuser_img) {
		this.buyuser_img = buyuser_img;
	}
	public String getBuyuser_ka() {
		return buyuser_ka;
	}
	public void setBuyuser_ka(String buyuser_ka) {
		this.buyuser_ka = buyuser_ka;
	}
	public String getBuyuser_sex() {
		return buyuser_sex;
	}
	public void setBuyuser_sex(String buyuser_sex) {
		this.buyuser_sex = buyuser_sex;
	}
	public String getBuyuser_constellation() {
		return buyuser_constellation;
	}
	public void setBuyuser_constellation(String buyuser_constellation) {
		this.buyuser_constellation = buyuser_constellation;
	}
	public String getBuyuser_signature() {
		return buyuser_signature;
	}
	public void setBuyuser_signature(String buyuser_signature) {
		this.buyuser_signature = buyuser_signature;
	}
	public String getTalkcount() {
		return talkcount;
	}
	/**
	 * Stores the value as given; an empty or non-numeric string is accepted.
	 */
	public void setTalkcount(String talkcount) {
		this.talkcount = talkcount;
	}
	
}
