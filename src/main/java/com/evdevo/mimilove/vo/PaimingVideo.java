/*
 * Holds one video entry with its URLs, publisher details, creation time and per-video counters,
 * filled and read through plain getters and setters. The counters thumbnums, commentnums, lovenums
 * and coupon all start at 0, and none is incremented here, so callers set them directly.
 */
package com.evdevo.mimilove.vo;

public class PaimingVideo {
	private int videoid;
	private String name;
	private String videourl;
	private String videopuber;
	private String videopic;
	private String puberpic;
	
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * userid is a String here, whereas Merchant and PaimingUser store it as an int, so comparing
	 * ids across these types needs a conversion.
	 */
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public int getUsertype() {
		return usertype;
	}
	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}
	private int usertype;
	/**
	 * createtime is kept as text and no format is enforced, so any ordering by it depends on how
	 * callers write it.
	 */
	private String createtime;
	private String userid;



	/**
	 * focused and loved are ints that start at 0; the class attaches no meaning to their values.
	 */
	private int focused = 0;
	private int loved = 0;
	public int getFocused() {
		return focused;
	}
	public void setFocused(int focused) {
		this.focused = focused;
	}
	public int getLoved() {
		return loved;
	}
	public void setLoved(int loved) {
		this.loved = loved;
	}
	public int getVideoid() {
		return videoid;
	}
	public void setVideoid(int videoid) {
		this.videoid = videoid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getVideopuber() {
		return videopuber;
	}
	public void setVideopuber(String videopuber) {
		this.videopuber = videopuber;
	}
	public int getThumbnums() {
		return thumbnums;
	}
	public void setThumbnums(int thumbnums) {
		this.thumbnums = thumbnums;
	}
	public int getCommentnums() {
		return commentnums;
	}
	public void setCommentnums(int commentnums) {
		this.commentnums = commentnums;
	}
	private int thumbnums=0;
	private int commentnums=0;
	private int coupon=0;
	public String getVideopic() {
		return videopic;
	}
	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}
	public String getPuberpic() {
		return puberpic;
	}
	public void setPuberpic(String puberpic) {
		this.puberpic = puberpic;
	}
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	private int lovenums=0;
	public int getLovenums() {
		return lovenums;
	}
	public void setLovenums(int lovenums) {
		this.lovenums = lovenums;
	}
	
}
