/*
 * Holder of one entry: a String id, a name and an int ord; both strings start empty and ord at 0.
 */
package com.evdevo.mimilove.vo;

public class UserHotgoodsClass {
	private String id = "";
	private String name = "";
	private int ord;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrd() {
		return ord;
	}

	public void setOrd(int ord) {
		this.ord = ord;
	}
}
