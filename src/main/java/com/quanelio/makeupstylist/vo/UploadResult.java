/*
 * Holds a picture upload answer in two string fields: a result marker and the content.
 */
package com.quanelio.makeupstylist.vo;

/**
 * 上传图片的结果，content 为图片地址
 */
public class UploadResult {
	public String result;
	public String content;
}
