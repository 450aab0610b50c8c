/*
 * Serializable holder of nine String fields for one buyuser entry in a list, with paired accessors
 * and no logic. Position, time and distance all stay raw Strings. Nothing here computes distance
 * from buyuser_lat and buyuser_lng, so distance holds only what its setter was given.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, any change to this class's fields alters the computed one
 * and breaks reading older serialized instances.
 */
public class VIPListBean implements Serializable {
	String buyuser_id;
	String buyuser_img;
	String buyuser_signature;
	String buyuser_lat;
	String buyuser_lng;
	String buyuser_user;
	String etime;
	String time;
	String distance;
	public String getBuyuser_id() {
		return buyuser_id;
	}
	public void setBuyuser_id(String buyuser_id) {
		this.buyuser_id = buyuser_id;
	}
	public String getBuyuser_img() {
		return buyuser_img;
	}
	public void setBuyuser_img(String buyuser_img) {
		this.buyuser_img = buyuser_img;
	}
	public String getBuyuser_user() {
		return buyuser_user;
	}
	public void setBuyuser_user(String buyuser_user) {
		this.buyuser_user = buyuser_user;
	}
	public String getBuyuser_signature() {
		return buyuser_signature;
	}
	public void setBuyuser_signature(String buyuser_signature) {
		this.buyuser_signature = buyuser_signature;
	}
	public String getBuyuser_lat() {
		return buyuser_lat;
	}
	public void setBuyuser_lat(String buyuser_lat) {
		this.buyuser_lat = buyuser_lat;
	}
	public String getBuyuser_lng() {
		return buyuser_lng;
	}
	public void setBuyuser_lng(String buyuser_lng) {
		this.buyuser_lng = buyuser_lng;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
