/*
 * Holds shared integer request codes; currently only GETCITY, equal to 1.
 */
package com.evdevo.mimilove.utils;

public class RequestCodeInfo {
	/**
	 * 获取城市
	 */
	public static final int GETCITY=1;
}
