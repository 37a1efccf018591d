/*
 * Holds a version check answer: an integer result code and a change log text.
 */
package com.quanelio.makeupstylist.vo;

/**
 * 版本升级检测结果
 */
public class CheckUpdateResult {
	public int result;
	public String changelog;
}
