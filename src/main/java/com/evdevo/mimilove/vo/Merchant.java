/*
 * Holds a merchant's profile: names, images, address, area, counts and flags, stored and returned
 * by plain getters and setters with no checks or derived values. Counts such as tradenums,
 * month_sales and thumbnums are ints, while stars is a String, so any numeric use of the rating
 * needs parsing by the caller.
 */
package com.evdevo.mimilove.vo;

public class Merchant {
	private String stars;
	private String cityarea;//商圈标识
	private int userid;
	private String bannerpic;
	private String address;
	private String merchantname;
	private String imgurl;
	private int tradenums;
	private String goodspic;
	private String usertype;
	/**
	 * coupon is a plain int, not a Coupon object, and the class does not restrict its value.
	 */
	private int coupon;
	private String openid;
	private int month_sales;
	/**
	 * thumbnums is set to 0 explicitly; the other ints also read 0 and the Strings read null until
	 * their setters run.
	 */
	private int thumbnums=0;
	private String userphoto;
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getCityarea() {
		return cityarea;
	}
	public void setCityarea(String cityarea) {
		this.cityarea = cityarea;
	}
	public int getHasfocused() {
		return hasfocused;
	}
	public void setHasfocused(int hasfocused) {
		this.hasfocused = hasfocused;
	}
	/**
	 * Declared after its accessors but otherwise an ordinary int field, 0 until setHasfocused is
	 * called; the class gives no meaning to any value.
	 */
	private int hasfocused;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getThumbnums() {
		return thumbnums;
	}
	public void setThumbnums(int thumbnums) {
		this.thumbnums = thumbnums;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getBannerpic() {
		return bannerpic;
	}
	public int getTradenums() {
		return tradenums;
	}
	public void setTradenums(int tradenums) {
		this.tradenums = tradenums;
	}
	public void setBannerpic(String bannerpic) {
		this.bannerpic = bannerpic;
	}
	public String getGoodspic() {
		return goodspic;
	}
	public void setGoodspic(String goodspic) {
		this.goodspic = goodspic;
	}
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public String getOpenid() {
		return openid;
	}
	public void setOpenid(String openid) {
		this.openid = openid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getMerchantname() {
		return merchantname;
	}
	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public int getMonth_sales() {
		return month_sales;
	}
	public void setMonth_sales(int month_sales) {
		this.month_sales = month_sales;
	}
	
	

}
