/*
 * Bundles one image's URL, numeric auth state and failure reason, all fixed at construction.
 */
package com.norbenor.carrental.bean;

public class IdAuthEntity {

	/**
	 * The only constructor always overwrites these initial values, so a null argument is stored as
	 * null.
	 */
	private String picurl = "";// 图片url地址

	private int authstate = 0;// 认证状态

	private String authresson = "";// 认证未通过原因

	public IdAuthEntity(String picurl, int authstate, String authresson) {
		this.picurl = picurl;
		this.authstate = authstate;
		this.authresson = authresson;
	}

	public String getPicurl() {
		return picurl;
	}

	public int getAuthstate() {
		return authstate;
	}

	public String getAuthresson() {
		return authresson;
	}

}
