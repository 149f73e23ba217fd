/*
 * Mutable record for one takeout order. It pairs the order figures id, num, flag and crenum with
 * text about the goods, the merchant, the user, contact details, the takeout code and the time. It
 * holds no logic: each field is read and written only through its getter and setter pair. Every
 * String field starts as an empty string, so a freshly built instance yields no null before a
 * setter stores one.
 */
package com.evdevo.mimilove.vo;

public class Takeout {
	/**
	 * The int fields default to 0 until set, so a stored 0 cannot be told apart from a value never
	 * filled in.
	 */
	private int id;
	private int num;
	private int flag;
	private int crenum;
	private String address = "";
	private String contact = "";
	private String goodsname = "";
	private String mername = "";
	private String merphoto = "";
	private String mobile = "";
	private String remark = "";
	/**
	 * Held as a String, so this class neither parses nor checks it as an amount; callers doing
	 * arithmetic must convert it themselves.
	 */
	private String sumamt = "";
	private String takeoutcode = "";
	private String takeouttime = "";
	private String username = "";
	private String userphoto = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getCrenum() {
		return crenum;
	}

	public void setCrenum(int crenum) {
		this.crenum = crenum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getMername() {
		return mername;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getMerphoto() {
		return merphoto;
	}

	public void setMerphoto(String merphoto) {
		this.merphoto = merphoto;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSumamt() {
		return sumamt;
	}

	public void setSumamt(String sumamt) {
		this.sumamt = sumamt;
	}

	public String getTakeoutcode() {
		return takeoutcode;
	}

	public void setTakeoutcode(String takeoutcode) {
		this.takeoutcode = takeoutcode;
	}

	public String getTakeouttime() {
		return takeouttime;
	}

	public void setTakeouttime(String takeouttime) {
		this.takeouttime = takeouttime;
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
