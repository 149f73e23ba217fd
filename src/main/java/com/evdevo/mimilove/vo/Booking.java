/*
 * Plain data holder for one booking: four int fields that start at 0 and eleven text fields that
 * start as "", so a field reads as null only after a setter is given null. Getters and setters
 * only copy values; nothing is validated or derived.
 */
package com.evdevo.mimilove.vo;

public class Booking {
	/**
	 * Numeric fields default to 0, so an unset id cannot be told apart from an id of 0.
	 */
	private int id;
	private int num;
	private int flag;
	private int crenum;
	private String name = "";
	/**
	 * Times are held as plain text; no parsing or format is applied here.
	 */
	private String bookingtime = "";
	private String createtime = "";
	private String goodsname = "";
	private String mername = "";
	private String merphoto = "";
	private String mobile = "";
	/**
	 * price is text rather than a number, so it keeps exactly the digits the setter was given
	 * until a caller converts it.
	 */
	private String price = "";
	private String remark = "";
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBookingtime() {
		return bookingtime;
	}

	public void setBookingtime(String bookingtime) {
		this.bookingtime = bookingtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
