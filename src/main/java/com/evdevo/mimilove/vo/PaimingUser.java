/*
 * Holds a user profile with the same image, count and flag fields as Merchant, but with username
 * in place of merchantname and no cityarea field. Every member is a plain getter or setter, so
 * values come back exactly as set, with no validation or defaults beyond the ones declared.
 */
package com.evdevo.mimilove.vo;

public class PaimingUser {
	private int userid;

	private String username;
	private String imgurl;
	private int tradenums;
	private String goodspic;
	private String bannerpic;
	private String usertype;
	private int coupon;
	private String openid;
	private int month_sales;
	/**
	 * thumbnums is explicitly 0; other ints also start at 0 and Strings at null, so a partly
	 * filled object returns null for any text field never set.
	 */
	private int thumbnums=0;
	private String userphoto;
	private String address;

	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getHasfocused() {
		return hasfocused;
	}
	public void setHasfocused(int hasfocused) {
		this.hasfocused = hasfocused;
	}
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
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
	/**
	 * stars is declared last but is an ordinary String field read by getStars; as in Merchant, the
	 * rating is text, not a number.
	 */
	private String stars;

}
