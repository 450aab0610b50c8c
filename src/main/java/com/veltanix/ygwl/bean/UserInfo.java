/*
 * Serializable record of one buyuser's profile: seventeen private String fields, set and read only
 * through accessors, with no checks or derived values. Every value, including buyuser_lat,
 * buyuser_lng and buyuser_birthday, stays a raw String, so callers parse or format it themselves.
 * Fields not yet set read back as null.
 */
package com.veltanix.ygwl.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's members. Changing
 * fields or methods alters it, and copies serialized before the change then fail to deserialize.
 */
public class UserInfo implements Serializable {

	/**
	 * Unlike most other beans in this package these fields are private, so the getters and setters
	 * are the only way in.
	 */
	private String buyuser_id;
	private String buyuser_user;
	private String buyuser_email;
	private String buyuser_addtime;
	private String buyuser_ka;
	private String buyuser_img;
	private String buyuser_name;
	private String buyuser_sex;
	private String buyuser_birthday;
	private String buyuser_adds;
	private String buyuser_mobile;
	private String buyuser_lng;
	private String buyuser_lat;
	private String buyuser_constellation;
	private String buyuser_token;
	/**
	 * deliver_adds is separate from buyuser_adds; setting one never updates the other.
	 */
	private String deliver_adds;

	public String getDeliver_adds() {
		return deliver_adds;
	}

	public void setDeliver_adds(String deliver_adds) {
		this.deliver_adds = deliver_adds;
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

	/**
	 * Returns the token exactly as set. Nothing here clears it, so it stays in the object, and in
	 * any serialized copy, until set again.
	 */
	public String getBuyuser_token() {
		return buyuser_token;
	}

	public void setBuyuser_token(String buyuser_token) {
		this.buyuser_token = buyuser_token;
	}

	public String getBuyuser_signature() {
		return buyuser_signature;
	}

	public void setBuyuser_signature(String buyuser_signature) {
		this.buyuser_signature = buyuser_signature;
	}

	public String getBuyuser_constellation() {
		return buyuser_constellation;
	}

	public void setBuyuser_constellation(String buyuser_constellation) {
		this.buyuser_constellation = buyuser_constellation;
	}

	/**
	 * Declared after its accessors. Java resolves fields anywhere in the class body, so this
	 * position does not affect them.
	 */
	private String buyuser_signature;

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

	public String getBuyuser_email() {
		return buyuser_email;
	}

	public void setBuyuser_email(String buyuser_email) {
		this.buyuser_email = buyuser_email;
	}

	public String getBuyuser_addtime() {
		return buyuser_addtime;
	}

	public void setBuyuser_addtime(String buyuser_addtime) {
		this.buyuser_addtime = buyuser_addtime;
	}

	public String getBuyuser_ka() {
		return buyuser_ka;
	}

	public void setBuyuser_ka(String buyuser_ka) {
		this.buyuser_ka = buyuser_ka;
	}

	public String getBuyuser_img() {
		return buyuser_img;
	}

	public void setBuyuser_img(String buyuser_img) {
		this.buyuser_img = buyuser_img;
	}

	public String getBuyuser_name() {
		return buyuser_name;
	}

	public void setBuyuser_name(String buyuser_name) {
		this.buyuser_name = buyuser_name;
	}

	public String getBuyuser_sex() {
		return buyuser_sex;
	}

	public void setBuyuser_sex(String buyuser_sex) {
		this.buyuser_sex = buyuser_sex;
	}

	public String getBuyuser_birthday() {
		return buyuser_birthday;
	}

	public void setBuyuser_birthday(String buyuser_birthday) {
		this.buyuser_birthday = buyuser_birthday;
	}

	public String getBuyuser_adds() {
		return buyuser_adds;
	}

	public void setBuyuser_adds(String buyuser_adds) {
		this.buyuser_adds = buyuser_adds;
	}

	public String getBuyuser_mobile() {
		return buyuser_mobile;
	}

	public void setBuyuser_mobile(String buyuser_mobile) {
		this.buyuser_mobile = buyuser_mobile;
	}

}
