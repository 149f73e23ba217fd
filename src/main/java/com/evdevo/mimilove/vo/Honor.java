/*
 * Plain pair of an int id, 0 until set, and a text pic, "" until set.
 */
package com.evdevo.mimilove.vo;

public class Honor {
	private int id;
	private String pic = "";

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
}
