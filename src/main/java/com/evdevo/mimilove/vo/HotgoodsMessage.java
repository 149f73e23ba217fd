/*
 * Holds one message with its sender, its addressee and a nested list of messages of the same type,
 * so messages can form a tree of any depth. The message's own id and pid are ints, while the user
 * ids are text; text fields start as "".
 */
package com.evdevo.mimilove.vo;

import java.util.ArrayList;
import java.util.List;

public class HotgoodsMessage {
	private int id;
	private int pid;
	private String createtime = "";
	private String message = "";
	private String touserid = "";
	private String tousername = "";
	private String userid = "";
	private String username = "";
	private String userphoto = "";
	/**
	 * Starts null rather than empty, so code walking the tree must treat null as having no nested
	 * messages.
	 */
	private List<HotgoodsMessage> sublist;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTouserid() {
		return touserid;
	}

	public void setTouserid(String touserid) {
		this.touserid = touserid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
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

	public List<HotgoodsMessage> getSublist() {
		return sublist;
	}

	public void setSublist(List<HotgoodsMessage> sublist) {
		this.sublist = sublist;
	}
}
