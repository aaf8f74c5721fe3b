/*
 * Holds one page of coupons: Data carries pageNo and pageCount beside the coupon list. Each coupon
 * has an id, name, amount, city, car model, mileage requirement, validity date and numeric
 * validity status.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CouponListEntity extends BaseEntity {

	/**
	 * Protected rather than private, so subclasses can read or replace it; getData returns null
	 * when it is absent.
	 */
	protected Data data;

	public Data getData(){
		return data;
	}

	public static class Data {

		private int pageNo;
		private int pageCount;
		private List<CouponEntity> coupons;

		public int getPageNo(){
			return pageNo;
		}

		public int getPageCount(){
			return pageCount;
		}

		public List<CouponEntity> getCoupons(){
			// A null list becomes a new empty list on each call and is not kept.
			return coupons == null ? new ArrayList<>() : coupons;
		}

		public static class CouponEntity {

			private int couponId;
			private String name;
			private double amount;
			private String city;
			private String carModel;
			/**
			 * Boxed, so an absent value is null; getNeedMileage maps null to 0, so a coupon with
			 * no value and one with 0 read the same.
			 */
			private Integer needMileage;
			private String validDate;
			private int validStatus;

			public int getCouponId(){
				return couponId;
			}

			public String getName(){
				return name;
			}

			public double getAmount(){
				return amount;
			}

			public String getCity(){
				return city;
			}

			public String getCarModel(){
				return carModel;
			}

			public int getNeedMileage(){
				return needMileage == null ? 0 : needMileage;
			}

			public String getValidDate(){
				return validDate;
			}

			public int getValidStatus(){
				return validStatus;
			}

		}

	}

}
