/*
 * Mutable holder of six String fields with paired accessors and no logic. Unlike SubtypeListBean
 * it does not implement Serializable, so it cannot pass through Java serialization as is.
 */
package com.veltanix.ygwl.bean;

public class ShopPicBean {

	/**
	 * sp_id and id are independent fields with separate setters, and nothing keeps them in step.
	 */
	String sp_id;
	String id;
	String sp_img;
	String adddate;
	String tj;
	String sp_erwm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSp_img() {
		return sp_img;
	}

	public void setSp_img(String sp_img) {
		this.sp_img = sp_img;
	}

	public String getSp_id() {
		return sp_id;
	}

	public void setSp_id(String sp_id) {
		this.sp_id = sp_id;
	}

	public String getAdddate() {
		return adddate;
	}

	public void setAdddate(String adddate) {
		this.adddate = adddate;
	}

	public String getTj() {
		return tj;
	}

	public void setTj(String tj) {
		this.tj = tj;
	}

	public String getSp_erwm() {
		return sp_erwm;
	}

	public void setSp_erwm(String sp_erwm) {
		this.sp_erwm = sp_erwm;
	}

}
