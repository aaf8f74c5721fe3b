/*
 * Holds a payment reply whose Data carries alipayString, sign and signType; getData yields a fresh
 * empty Data when the block is absent, so its getters then return null.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class AlipayInfoEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		return data == null ? new Data() : data;
	}

	public static class Data {

		private String alipayString;
		private String sign;
		private String signType;

		public String getAlipayString(){
			return alipayString;
		}

		public String getSign(){
			return sign;
		}

		public String getSignType(){
			return signType;
		}

	}

}
