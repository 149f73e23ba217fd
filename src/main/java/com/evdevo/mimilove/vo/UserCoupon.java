/*
 * Holds one coupon record tied to a user, combining coupon details, merchant details, timestamps
 * and a coupon code. Every method only stores or returns a field, with no checks or derived
 * values. All times, including saletime and expirydate, are Strings, so comparing or sorting them
 * is left to callers.
 */
package com.evdevo.mimilove.vo;

public class UserCoupon {
	private int id;
	/**
	 * causerid, mereuserid and couponid are Strings, while id and coupontypeid are ints, so
	 * matching couponid against Coupon.getId needs a conversion.
	 */
	private String causerid;
	private String merphoto;
	private String mername;
	private String mereuserid;
	/**
	 * flag is a plain int, 0 until set; the class gives no meaning to its values.
	 */
	private int flag;
	private String createtime;
	private String usetime;
	private String couponid;
	private String couponcode;


	private String couponname;
	private String coupontips;
	private String address;

	public String getSaletime() {
		return saletime;
	}

	public void setSaletime(String saletime) {
		this.saletime = saletime;
	}

	private String saletime;
	private String expirydate;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String mobile;

	public String getAddress() {
		return address;
	}

	public String getCoupontypename() {
		return coupontypename;
	}

	public void setCoupontypename(String coupontypename) {
		this.coupontypename = coupontypename;
	}

	private String coupontypename;

	public int getCoupontypeid() {
		return coupontypeid;
	}

	public void setCoupontypeid(int coupontypeid) {
		this.coupontypeid = coupontypeid;
	}

	/**
	 * coupontypeid is an int beside the String coupontypename; nothing here keeps the two in step.
	 */
	private int coupontypeid;


	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}

	/**
	 * amt is public and reachable both directly and through getAmt and setAmt; it starts at 0.0.
	 */
	public double amt;
	/**
	 * coupondetail stays null until setCoupondetail is called, like every String field here.
	 */
	private String coupondetail;

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCouponname() {
		return couponname;
	}

	public void setCouponname(String couponname) {
		this.couponname = couponname;
	}

	public String getCoupontips() {
		return coupontips;
	}

	public void setCoupontips(String coupontips) {
		this.coupontips = coupontips;
	}

	public String getExpirydate() {
		return expirydate;
	}

	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getCoupondetail() {
		return coupondetail;
	}

	public void setCoupondetail(String coupondetail) {
		this.coupondetail = coupondetail;
	}

	/**
	 * Prints only id, causerid, merphoto, mername, mereuserid, flag, createtime, usetime, couponid
	 * and couponcode. The coupon name, tips, detail, type, amount, dates, address and mobile do
	 * not appear.
	 */
	@Override
	public String toString() {
		return "UserCoupon{" +
				"id=" + id +
				", causerid='" + causerid + '\'' +
				", merphoto='" + merphoto + '\'' +
				", mername='" + mername + '\'' +
				", mereuserid='" + mereuserid + '\'' +
				", flag=" + flag +
				", createtime='" + createtime + '\'' +
				", usetime='" + usetime + '\'' +
				", couponid='" + couponid + '\'' +
				", couponcode='" + couponcode + '\'' +
				'}';
	}

	public String getMerphoto() {
		return merphoto;
	}
	public void setMerphoto(String merphoto) {
		this.merphoto = merphoto;
	}
	public String getMername() {
		return mername;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCauserid() {
		return causerid;
	}
	public void setCauserid(String causerid) {
		this.causerid = causerid;
	}
	public String getMereuserid() {
		return mereuserid;
	}
	public void setMereuserid(String mereuserid) {
		this.mereuserid = mereuserid;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	public String getCouponid() {
		return couponid;
	}
	public void setCouponid(String couponid) {
		this.couponid = couponid;
	}
	public String getCouponcode() {
		return couponcode;
	}
	public void setCouponcode(String couponcode) {
		this.couponcode = couponcode;
	}

}
