/*
 * Holds one page of the user's trips. Data carries paging numbers, orderNum, mileageCount and a
 * list of orders. Each order has an id, an lpn, a model name, a creation time, seats, a body type
 * and a numeric status.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MyTourListEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		return data;
	}

	public static class Data {

		private int pageNo;
		private int pageCount;
		private int orderNum;
		private int mileageCount;
		private List<MyTourEntity> orders;

		public int getPageCount(){
			return pageCount;
		}

		public int getPageNo(){
			return pageNo;
		}

		public int getMileageCount(){
			return mileageCount;
		}

		public int getOrderNum(){
			return orderNum;
		}

		public List<MyTourEntity> getOrders(){
			// Returns a fresh empty list on each call when the list is absent; it is not stored.
			return orders == null ? new ArrayList<>() : orders;
		}

		public static class MyTourEntity {

			/**
			 * A long here, while OrderInfoEntity keeps orderId as a String, so comparing the two
			 * needs a conversion.
			 */
			private long orderId;
			private String lpn;
			private String modelName;
			private String createTime;
			private int seat;
			private String bodyType;
			private int status;

			public String getBodyType(){
				return bodyType;
			}

			public int getSeat(){
				return seat;
			}

			public String getModelName(){
				return modelName;
			}

			public String getCreateTime(){
				return createTime;
			}

			public String getLpn(){
				return lpn;
			}

			public int getStatus(){
				return status;
			}

			public long getOrderId(){
				return orderId;
			}

		}

	}

}
