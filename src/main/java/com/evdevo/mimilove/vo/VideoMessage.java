/*
 * Mutable record of one message: an integer id, the message text, and the sender's user id, name
 * and photo, all strings starting empty. The user id is a String here, unlike the int id.
 */
package com.evdevo.mimilove.vo;

public class VideoMessage {
	private int id;
	private String message = "";
	private String userid = "";
	private String username = "";
	private String userphoto = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserphoto() {
		return userphoto;
	}

	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
}
