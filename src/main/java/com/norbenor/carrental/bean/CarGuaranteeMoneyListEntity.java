/*
 * Holds a list of guarantee money records with pay mode, return time and text, a numeric return
 * state, a deposit pay id, and the deposit as a string.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CarGuaranteeMoneyListEntity extends BaseEntity {

	private List<CarGuaranteeMoneyEntity> carguaranteemoneys;

	/**
	 * A missing list yields a fresh, unstored empty list on every call.
	 */
	public List<CarGuaranteeMoneyEntity> getCarguaranteemoneys(){
		return carguaranteemoneys == null ? new ArrayList<>() : carguaranteemoneys;
	}

	public static class CarGuaranteeMoneyEntity {

		private String paymode;
		private String returncartime;
		private String returnshow;
		/**
		 * Primitive, so an absent value reads as 0; depositPayId behaves the same way.
		 */
		private int returnstate;
		private long depositPayId;
		private String payDeposit;


		public String getReturncartime(){
			return returncartime;
		}

		public String getPaymode(){
			return paymode;
		}

		public String getReturnshow(){
			return returnshow;
		}

		public int getReturnstate(){
			return returnstate;
		}

		public long getDepositPayId(){
			return depositPayId;
		}

		public String getPayDeposit(){
			return payDeposit;
		}

	}

}
