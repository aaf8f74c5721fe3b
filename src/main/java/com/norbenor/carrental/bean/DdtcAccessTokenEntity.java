/*
 * Response model holding one access token string under data, read through
 * getData().getAccessToken().
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

/**
 * 车位锁访问令牌
 */
public class DdtcAccessTokenEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		return data;
	}

	public static class Data {

		private String accessToken;

		public String getAccessToken(){
			return accessToken;
		}
	}

}
