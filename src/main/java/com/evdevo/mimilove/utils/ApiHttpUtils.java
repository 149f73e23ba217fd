/*
 * Builds a request URL by appending trade to the configured server root, with no separator added.
 */
package com.evdevo.mimilove.utils;

public class ApiHttpUtils {
	/**
	 * The server root ends with "/" and trade keeps its own prefix and query, e.g. "appapi/coupon?couponid=1".
	 * The root is read on every call from the system property mimilove.server.
	 */
	public static String getservice(String trade) {
		return System.getProperty("mimilove.server", "http://localhost:8080/") + trade;
	}
}
