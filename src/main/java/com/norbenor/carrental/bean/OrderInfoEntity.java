/*
 * Holds the full detail of one rental order: its times, status and cancel data; the car with its
 * model, prices and device readings; the pick-up and return positions; the bill; and any coupon.
 * Each nested getter that returns an object falls back to a fresh empty instance when that part is
 * absent. A chain such as getData().getOrder().getCarInfo().getPrice() therefore never hits null,
 * but the values read from a fallback are defaults. Primitive fields read 0 when absent and boxed
 * fields read null, and several money getters return text from AppUtils.formatAmount.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;
import com.norbenor.carrental.utils.AppUtils;

public class OrderInfoEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		// The fallback Data is new on each call and is not kept.
		return data == null ? new Data() : data;
	}

	public static class Data {
		private OrderInfo order;

		public OrderInfo getOrder() {
			// An empty OrderInfo has null strings and 0 for status and isCancelable, so a missing
			// order reads as status 0.
			return order==null?new OrderInfo():order;
		}

		public static class OrderInfo {

			/**
			 * A String here, while MyTourListEntity keeps orderId as a long.
			 */
			private String orderId;
			private String createTime;
			private CarInfo carInfo;
			private Position postion;
			private int status;
			private Bill bill;//账单
			private Coupon coupon;
			private String canEndTime;
			private String useTime;
			private String cancelTime;
			private String cancelCause;
			/**
			 * An int flag returned as is; nothing here maps it to a boolean.
			 */
			private int isCancelable;
			private String endTime;
			private String boxPass;
			/**
			 * Boxed and may be null; unboxing it into a double then throws NullPointerException,
			 * so check it before use.
			 */
			private Double maxAmount;

			public String getOrderId(){
				return orderId;
			}

			public String getCreateTime(){
				return createTime;
			}

			public int getIsCancelable(){
				return isCancelable;
			}

			public String getCanEndTime(){
				return canEndTime;
			}

			public String getCancelTime(){
				return cancelTime;
			}

			public String getCancelCause(){
				return cancelCause;
			}

			public String getUseTime(){
				return useTime;
			}

			public String getEndTime(){
				return endTime;
			}

			public int getStatus(){
				return status;
			}

			public String getBoxPass(){
				return boxPass;
			}
			public Double getMaxAmount(){
				return maxAmount;
			}

			public CarInfo getCarInfo(){
				return carInfo == null ? new CarInfo() : carInfo;
			}

			/**
			 * Reads the field spelled postion; the getter name and the field spelling differ.
			 */
			public Position getPosition(){
				return postion == null ? new Position() : postion;
			}

			public Bill getBill(){
				return bill == null ? new Bill() : bill;
			}

			public Coupon getCoupon() {
				return coupon == null ? new Coupon() : coupon;
			}

			/**
			 * Amounts that have String getters go through AppUtils.formatAmount.
			 * orderPrice, lowAmount and payAmount come back as raw doubles.
			 */
			public static class Bill{
				/**
				 * Six getters return formatted text: mileageAmount, dayAmount, dayOriginalAmount,
				 * nightAmount, nightOriginalAmount and orderOriginalPrice. Every other double,
				 * including the package, time, mileage total, fee and sum values, comes back raw.
				 */
				private double orderPrice;//订单价格
				private double orderOriginalPrice;//订单原价
				private int discountRadio;
				/**
				 * Boxed, so it reads null when absent; couponPrice beside it is a primitive int
				 * that reads 0.
				 */
				private Long couponId;
				private int couponPrice;
				private double lowAmount;//低消
				private double payAmount;//应付
				/**
				 * The four channel amounts are boxed and read null when absent, unlike the
				 * primitive totals, which read 0.
				 */
				private Double wpayAmount;//微信支付
				private Double apayAmount;//支付宝支付
				private Double ypayAmount;
				private Double cpayAmount;//券支付
				private String dayStartTime;//白天开始
				private String dayEndTime;//白天结束
				private int dayTime;//白天时长
				private String nightStartTime;//晚上开始
				private String nightEndTime;//晚上结束
				private int nightTime;//晚上时长
				private double dayAmount;
				private double dayOriginalAmount;
				private double nightAmount;
				private double nightOriginalAmount;
				private double mileageAmount;
				private int totalTime;//使用总时长
				private String payTime;
				/**
				 * A whole long value, while orderSumMileage is a double.
				 */
				private long mileage;//里程
				private int pkgId;//套餐id，大于0为使用了套餐
				private String pkgName;
				private double pkgAmount;//套餐单价
				private int pkgNum;//套餐份数
				private int pkgOverTime;//套餐超时时长
				private double pkgOverTimeFee;
				private double pkgOverMileage;//套餐超出里程
				private double pkgOverMileageFee;
				private int orderSumTime;//总时长
				private double timeAmount;//时长费
				private double orderSumMileage;//总里程
				private double mileageTotalAmount;//里程费
				private double noDeductibles;//不计免赔
				private double backFee;//超时免费时间返还
				private double allopatryFee;//异地还车费
				private double orderSumPrice;//总计


				public int getPkgId() {
					return pkgId;
				}

				public String getPkgName() {
					return pkgName;
				}

				public double getPkgAmount() {
					return pkgAmount;
				}

				public int getPkgNum() {
					return pkgNum;
				}

				public int getPkgOverTime() {
					return pkgOverTime;
				}

				public double getPkgOverTimeFee() {
					return pkgOverTimeFee;
				}

				public double getPkgOverMileage() {
					return pkgOverMileage;
				}

				public double getPkgOverMileageFee() {
					return pkgOverMileageFee;
				}

				public int getOrderSumTime() {
					return orderSumTime;
				}

				public double getTimeAmount() {
					return timeAmount;
				}

				public double getOrderSumMileage() {
					return orderSumMileage;
				}

				public double getMileageTotalAmount() {
					return mileageTotalAmount;
				}

				public double getNoDeductibles() {
					return noDeductibles;
				}

				public double getBackFee() {
					return backFee;
				}

				public double getAllopatryFee() {
					return allopatryFee;
				}

				public double getOrderSumPrice() {
					return orderSumPrice;
				}

				public long getMileage() {
					return mileage;
				}

				public String getMileageAmount() {
					return AppUtils.formatAmount(mileageAmount);
				}

				public String getDayStartTime() {
					return dayStartTime;
				}

				public String getDayEndTime() {
					return dayEndTime;
				}

				public int getDayTime() {
					return dayTime;
				}

				public String getDayAmount() {
					return AppUtils.formatAmount(dayAmount);
				}

				public String getDayOriginalAmount() {
					return AppUtils.formatAmount(dayOriginalAmount);
				}

				public String getNightStartTime() {
					return nightStartTime;
				}

				public String getNightEndTime() {
					return nightEndTime;
				}

				public int getNightTime() {
					return nightTime;
				}

				public String getNightAmount() {
					return AppUtils.formatAmount(nightAmount);
				}

				public String getNightOriginalAmount() {
					return AppUtils.formatAmount(nightOriginalAmount);
				}

				public int getTotalTime() {
					return totalTime;
				}

				public String getOrderOriginalPrice() {
					return AppUtils.formatAmount(orderOriginalPrice);
				}

				public int getDiscountRadio() {
					return discountRadio;
				}
				public Long getCouponId() {
					return couponId;
				}

				public int getCouponPrice() {
					return couponPrice;
				}

				/**
				 * Returns the raw double, while the car's Price.getLowAmount returns formatted
				 * text and getLowAmountDouble returns the raw value.
				 */
				public double getLowAmount() {
					return lowAmount;
				}

				public double getOrderPrice() {
					return orderPrice;
				}

				public double getPayAmount() {
					return payAmount;
				}

				public Double getWpayAmount() {
					return wpayAmount;
				}

				public Double getApayAmount() {
					return apayAmount;
				}

				public Double getYpayAmount() {
					return ypayAmount;
				}

				public Double getCpayAmount() {
					return cpayAmount;
				}

				public String getPayTime() {
					return payTime;
				}
			}
			public static class Position {

				private String rentAddr;
				/**
				 * The coordinates are boxed and null when absent, so test them before unboxing.
				 */
				private Double rentLat;
				private Double rentLng;
				private String backAddr;
				private Double backLat;
				private Double backLng;

				public String getRentAddr(){
					return rentAddr;
				}

				public Double getRentLat(){
					return rentLat;
				}

				public Double getRentLng(){
					return rentLng;
				}

				public String getBackAddr(){
					return backAddr;
				}

				public Double getBackLat(){
					return backLat;
				}

				public Double getBackLng(){
					return backLng;
				}

			}

			public static class CarInfo {

				private int carId;
				private String lpn;
				private String color;//车身颜色
				/**
				 * isDiscount is an int flag returned as is; range is boxed and may be null.
				 */
				private int isDiscount;
				private Double range;
				private String vin;
				private CarModel carModel;
				private Price price;
				private Device device;

				public int getCarId() {
					return carId;
				}

				public String getLpn(){
					return lpn;
				}

				public int getIsDiscount(){
					return isDiscount;
				}

				public Double getRange(){
					return range;
				}

				public String getVin(){
					return vin;
				}

				public String getColor(){
					return color;
				}

				public Device getDevice(){
					// Device, CarModel and Price each fall back to a new empty instance, so a car
					// without them yields 0, null, or the formatted form of 0.
					return device == null ? new Device() : device;
				}

				public CarModel getCarModel(){
					return carModel == null ? new CarModel() : carModel;
				}

				public Price getPrice(){
					return price == null ? new Price() : price;
				}

				public static class Price {

					private String dayStartTime;
					private String dayEndTime;
					private double dayPrice;
					private String nightStartTime;
					private String nightEndTime;
					private double nightPrice;
					private double mileagePrice;
					private double lowAmount;


					public String getDayStartTime() {
						return dayStartTime;
					}

					public String getDayEndTime() {
						return dayEndTime;
					}

					/**
					 * Each price getter passes its field through AppUtils.formatAmount, so an
					 * absent price is formatted from 0.0.
					 */
					public String getDayPrice() {
						return AppUtils.formatAmount(dayPrice);
					}

					public String getNightStartTime() {
						return nightStartTime;
					}

					public String getNightEndTime() {
						return nightEndTime;
					}

					public String getNightPrice() {
						return AppUtils.formatAmount(nightPrice);
					}

					public String getMileagePrice() {
						return AppUtils.formatAmount(mileagePrice);
					}

					public String getLowAmount() {
						return AppUtils.formatAmount(lowAmount);
					}

					/**
					 * Returns the raw value for arithmetic or comparison; getLowAmount gives the
					 * same number as formatted text.
					 */
					public double getLowAmountDouble() {
						return lowAmount;
					}
				}

				public static class CarModel {

					private int carModelId;
					private String carModelName;
					private int seat;
					private String carModelImage;
					private String bodyType;
					/**
					 * The field and getter are spelled keyPosImgage; use that name as it stands.
					 */
					private String keyPosImgage;
					private String useCarGuide;

					public int getCarModelId(){
						return carModelId;
					}

					public String getCarModelName(){
						return carModelName;
					}

					public int getSeat(){
						return seat;
					}

					public String getCarModelImage(){
						return carModelImage;
					}

					public String getBodyType(){
						return bodyType;
					}

					public String getKeyPosImgage(){
						return keyPosImgage;
					}

					public String getUseCarGuide(){
						return useCarGuide;
					}

				}

				public static class Device {

					/**
					 * The coordinates are primitive and read 0.0 when absent, so a missing device
					 * reports (0, 0) rather than null, unlike the boxed Position coordinates.
					 */
					private double lng;
					private double lat;
					/**
					 * lifeMileage is boxed and may be null; totalMileage is a primitive long that
					 * reads 0 when absent.
					 */
					private Long lifeMileage;
					private int remainBattery;
					private long totalMileage;
					private int online;
					private String doorState;

					public double getLng(){
						return lng;
					}

					public double getLat(){
						return lat;
					}

					public Long getLifeMileage(){
						return lifeMileage;
					}

					public int getRemainBattery(){
						return remainBattery;
					}

					public long getTotalMileage(){
						return totalMileage;
					}

					public int getOnline(){
						return online;
					}

					public String getDoorState(){
						return doorState;
					}

				}

			}

			public static class Coupon {
				/**
				 * couponId is an Integer here but an int in CouponListEntity; an order with no
				 * coupon data still yields an empty Coupon whose getCouponId() is null.
				 */
				private Integer couponId;
				private String name;

				private double amount;
				private String city;
				private String carModel;
				private Integer needMileage;
				private String validDate;
				private int validStatus;

				public Integer getCouponId(){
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

				public Integer getNeedMileage(){
					// Returns the boxed value as is, so it may be null, unlike CouponListEntity's
					// getNeedMileage, which maps null to 0.
					return needMileage;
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

}
