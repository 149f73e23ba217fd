/*
 * Mutable record for one vending point: an integer id plus address, device number, coordinates,
 * name and picture, all held as text and starting empty rather than null.
 */
package com.evdevo.mimilove.vo;

public class Vend {
	private int id;
	private String address = "";
	private String deviceno = "";
	/**
	 * Latitude and longitude are Strings, not numbers, so callers convert them before any distance
	 * or map calculation.
	 */
	private String latitude = "";
	private String longitude = "";
	private String name = "";
	private String pic = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDeviceno() {
		return deviceno;
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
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
}
