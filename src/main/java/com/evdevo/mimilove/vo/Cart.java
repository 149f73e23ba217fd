/*
 * Plain data holder for one cart line: ids and counts as ints, money amounts as doubles, and text
 * fields that start as "". Getters and setters only copy values.
 */
package com.evdevo.mimilove.vo;

public class Cart {
	private int id;
	private int hotGoodsId;
	private int saleCount;
	private int userid;
	private int meruserid;
	/**
	 * Money is held as double here, unlike the text price in Booking.
	 */
	private double price;
	private double packfee;
	/**
	 * sumprice, sumpackfee and sumsalecount are stored, not computed: nothing here derives them
	 * from price, packfee or saleCount, so they change only when their setters are called.
	 */
	private double sumprice;
	private double sumpackfee;
	private int sumsalecount;
	private String name = "";
	private String pic = "";
	private String productType = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getHotGoodsId() {
		return hotGoodsId;
	}

	public void setHotGoodsId(int hotGoodsId) {
		this.hotGoodsId = hotGoodsId;
	}

	public int getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(int saleCount) {
		this.saleCount = saleCount;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getMeruserid() {
		return meruserid;
	}

	public void setMeruserid(int meruserid) {
		this.meruserid = meruserid;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPackfee() {
		return packfee;
	}

	public void setPackfee(double packfee) {
		this.packfee = packfee;
	}

	public double getSumprice() {
		return sumprice;
	}

	public void setSumprice(double sumprice) {
		this.sumprice = sumprice;
	}

	public double getSumpackfee() {
		return sumpackfee;
	}

	public void setSumpackfee(double sumpackfee) {
		this.sumpackfee = sumpackfee;
	}

	public int getSumsalecount() {
		return sumsalecount;
	}

	public void setSumsalecount(int sumsalecount) {
		this.sumsalecount = sumsalecount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
