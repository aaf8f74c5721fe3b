/*
 * Response model for WeChat Pay parameters, in which the package value arrives under the name
 * mypackage.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

/**
 * 微信支付参数（服务端返回的"package"在解析前被替换为"mypackage"）
 */
public class WeixinpayInfoEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		// A missing data block yields a fresh empty Data, so callers can chain getters without
		// null checks; the fresh object is not stored.
		return data == null ? new Data() : data;
	}

	public static class Data {

		private WeixinPayParas payParas;

		public WeixinPayParas getPayParas(){
			// Likewise gives an empty WeixinPayParas whose fields are all null.
			return payParas == null ? new WeixinPayParas() : payParas;
		}

		public static class WeixinPayParas {
			private String appid;
			private String partnerid;
			private String prepayid;
			private String mypackage;
			private String noncestr;
			private String timestamp;
			private String sign;

			public String getAppid(){
				return appid;
			}

			public String getPartnerid(){
				return partnerid;
			}

			public String getPrepayid(){
				return prepayid;
			}

			public String getMypackage(){
				return mypackage;
			}

			public String getNoncestr(){
				return noncestr;
			}

			public String getTimestamp(){
				return timestamp;
			}

			public String getSign(){
				return sign;
			}
		}
	}

}
