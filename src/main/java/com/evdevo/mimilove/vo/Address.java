/*
 * Plain data holder of six text fields, each starting as "" so a getter returns an empty string
 * until set; setters store what they are given, including null, and nothing is validated.
 */
package com.evdevo.mimilove.vo;

public class Address {
	/**
	 * The id is kept as text, not as a number.
	 */
	private String id = "";
	private String alladdress = "";
	private String contact = "";
	private String label = "";
	private String mobile = "";
	private String room = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAlladdress() {
		return alladdress;
	}

	public void setAlladdress(String alladdress) {
		this.alladdress = alladdress;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}
}
