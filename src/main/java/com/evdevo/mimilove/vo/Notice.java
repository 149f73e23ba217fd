/*
 * Plain data holder for one notice: an integer id plus creation time and detail text, whose
 * strings start empty rather than null until a setter replaces them.
 */
package com.evdevo.mimilove.vo;

public class Notice {
	private int noticeid;
	private String createtime = "";
	private String detail = "";

	public int getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(int noticeid) {
		this.noticeid = noticeid;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
