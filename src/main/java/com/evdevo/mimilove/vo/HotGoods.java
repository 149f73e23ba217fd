/*
 * Carries one goods item as a serializable data object that callers fill through setters and read
 * back unchanged. No method derives one value from another, so itemsumprice, distance and
 * disacount hold whatever was last set. Prices, the packing fee and the comment and thumb counts
 * are stored as Strings, so arithmetic on them needs parsing by the caller. Default Java
 * serialization writes every instance field, including the three public ones.
 */
package com.evdevo.mimilove.vo;

import java.io.Serializable;

public class HotGoods implements Serializable {

	private String name;
	private int userclassid;
	private String userhotgoodsclassname;
	private String userclassname;
	private int salecount = 0;
    /**
     * disacount and distance are public and start at 0, so they can be written directly as well as
     * through setDisacount and setDistance.
     */
    public double disacount = 0;
    public double distance = 0;
    private int status = 0;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public  double getDistance() {
		return distance;
	}
	public  void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDisacount() {
		return disacount;
	}
	public void setDisacount(double disacount) {
		this.disacount = disacount;
	}
	public String getUserhotgoodsclassname() {
		return userhotgoodsclassname;
	}
	public void setUserhotgoodsclassname(String userhotgoodsclassname) {
		this.userhotgoodsclassname = userhotgoodsclassname;
	}
	public int getUserclassid() {
		return userclassid;
	}
	public void setUserclassid(int userclassid) {
		this.userclassid = userclassid;
	}
	

	/**
	 * ord is the only counter here that starts at 1 instead of 0; an object that never has setOrd
	 * called reads back 1.
	 */
	private int ord=1;
	/**
	 * orderflag, takeoutflag and flag are plain ints starting at 0; this class attaches no meaning
	 * to their values and never checks them.
	 */
	private int orderflag = 0;
    private int takeoutflag = 0;
	private int flag = 0;
	public int getOrd() {
		return ord;
	}
	public String getUserclassname() {
		return userclassname;
	}
	public void setUserclassname(String userclassname) {
		this.userclassname = userclassname;
	}
	public int getSalecount() {
		return salecount;
	}
	public void setSalecount(int salecount) {
		this.salecount = salecount;
	}
	public void setOrd(int ord) {
		this.ord = ord;
	}
    public int getTakeoutflag() {
        return takeoutflag;
    }
    public void setTakeoutflag(int takeoutflag) {
        this.takeoutflag = takeoutflag;
    }
    private int pubuserid;
	public int getPubuserid() {
		return pubuserid;
	}
	public void setPubuserid(int pubuserid) {
		this.pubuserid = pubuserid;
	}
	private String commentnums;
	
	/**
	 * zpsj and tyd start at 0 and, like the other ints, change only through their setters.
	 */
	private int zpsj = 0;
	
	private int tyd = 0;
	public int getZpsj() {
		return zpsj;
	}
	public void setZpsj(int zpsj) {
		this.zpsj = zpsj;
	}
	public int getTyd() {
		return tyd;
	}
	public void setTyd(int tyd) {
		this.tyd = tyd;
	}
	public String getCommentnums() {
		return commentnums;
	}
	public void setCommentnums(String commentnums) {
		this.commentnums = commentnums;
	}
	/**
	 * coupon is a plain int starting at 0, not a reference to a Coupon object.
	 */
	private int coupon = 0;
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public int getOrderflag() {
		return orderflag;
	}
	public void setOrderflag(int orderflag) {
		this.orderflag = orderflag;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	private int id;
	private String pic;
	/**
	 * new_price, old_price and packfee are Strings that stay null until set, so callers parsing
	 * them as numbers must handle null and non-numeric text.
	 */
	private String new_price;
	private String old_price;
	private String detail;
	private String packfee;
	/**
	 * thumbnums starts as an empty string rather than null, unlike the other String fields, so it
	 * can be printed or compared without a null check.
	 */
	private String thumbnums="";
	public void setThumbnums(String thumbnums) {
		this.thumbnums = thumbnums;
	}
	public String getThumbnums() {
		return thumbnums;
	}
	public String getPackfee() {
		return packfee;
	}
	public void setPackfee(String packfee) {
		this.packfee = packfee;
	}
	private String mername;
	public String getMername() {
		return mername;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	/**
	 * Public and starting at 0.0; nothing in this class sums prices into it, so its value depends
	 * entirely on the caller.
	 */
	public double itemsumprice = 0.0;
	/**
	 * Prints most fields but leaves out disacount, distance, zpsj and tyd; String values appear in
	 * single quotes, and an unset one shows as 'null'.
	 */
	@Override
	public String toString() {
		return "HotGoods{" +
				"name='" + name + '\'' +
				", userclassid=" + userclassid +
				", userhotgoodsclassname='" + userhotgoodsclassname + '\'' +
				", userclassname='" + userclassname + '\'' +
				", salecount=" + salecount +
				", status=" + status +
				", ord=" + ord +
				", orderflag=" + orderflag +
				", takeoutflag=" + takeoutflag +
				", flag=" + flag +
				", commentnums='" + commentnums + '\'' +
				", pubuserid=" + pubuserid +
				", coupon=" + coupon +
				", pic='" + pic + '\'' +
				", thumbnums='" + thumbnums + '\'' +
				", detail='" + detail + '\'' +
				", id=" + id +
				", new_price='" + new_price + '\'' +
				", old_price='" + old_price + '\'' +
				", packfee='" + packfee + '\'' +
				", mername='" + mername + '\'' +
				", itemsumprice=" + itemsumprice +
				'}';
	}

	public double getItemsumprice() {
		return itemsumprice;
	}
	public void setItemsumprice(double itemsumprice) {
		this.itemsumprice = itemsumprice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getNew_price() {
		return new_price;
	}
	public void setNew_price(String new_price) {
		this.new_price = new_price;
	}
	public String getOld_price() {
		return old_price;
	}
	public void setOld_price(String old_price) {
		this.old_price = old_price;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	
}
