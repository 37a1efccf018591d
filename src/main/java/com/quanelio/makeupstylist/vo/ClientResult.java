package com.quanelio.makeupstylist.vo;

/**
 * 发送 ClientId 的结果
 */
public class ClientResult {
	public String result;
	public String message;
}
