/*
 * Fixed server addresses for the merchant JSON endpoint, the backlog page and the app download.
 */
package com.quanelio.makeupstylist.common;

public class HostAddress {
	public final static String HOST_PRODUCTION = "http://m.stylist-service.example/merchant/hcJson.action";
	public final static String HOST_BACKLOG = "http://m.stylist-service.example/m/backlog.html";
	public final static String HOST_DOWNLOAD = "http://m.stylist-service.example/download/makeupstylist.apk";
	public final static String PROJECT_NAME = "app";

	public final static String URL = HOST_PRODUCTION + PROJECT_NAME;

	/**
	 * Appends methodName directly to URL, so callers must supply any separator they need.
	 */
	public static String getRequestUrl(String methodName) {
		return URL + methodName;
	}
}
