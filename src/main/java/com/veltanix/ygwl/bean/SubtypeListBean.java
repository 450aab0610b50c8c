/*
 * Serializable holder of five String fields with paired accessors and no logic, so instances can
 * go wherever a Serializable is required.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing a field changes the computed one and
 * breaks reading older serialized copies.
 */
public class SubtypeListBean implements Serializable {

	String id;
	String sp_man;
	String title;
	String sp_img;
	String sp_tel;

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

	public String getSp_man() {
		return sp_man;
	}

	public void setSp_man(String sp_man) {
		this.sp_man = sp_man;
	}

	public String getSp_tel() {
		return sp_tel;
	}

	public void setSp_tel(String sp_tel) {
		this.sp_tel = sp_tel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
