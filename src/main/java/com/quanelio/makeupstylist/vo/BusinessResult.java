/*
 * Holds the answer to a pending-work query: a result string and a content block with two counts
 * and a backlog text.
 */
package com.quanelio.makeupstylist.vo;

/**
 * 待办查询结果
 */
public class BusinessResult {
	public String result;
	public Content content;

	public static class Content {
		public int confirmcount;
		public int ordercount;
		public String backlog;
	}
}
