/*
 * Carries the five login fields that AndroidUtils.saveUserCache writes to preferences and
 * getUserCache reads back.
 */
package com.evdevo.mimilove.vo;

/**
 * The cached login. Every getter gives "" rather than null, so a logged-out user reads as empty ids.
 */
public class Appuser {
	private String id = "";
	private String merid = "";
	private String usertype = "";
	private String name = "";
	private String photo = "";

	public String getId() {
		// Setters accept and keep null, so this check is what lets saveUserCache and other callers
		// rely on "" for a field set to null.
		return id == null ? "" : id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMerid() {
		return merid == null ? "" : merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public String getUsertype() {
		return usertype == null ? "" : usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo == null ? "" : photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
