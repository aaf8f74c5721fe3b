/*
 * Holds a list of guarantee money history records, each with applytime, expecttime and returnmode
 * as strings.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class CarGuaranteeMoneyHistoryListEntity extends BaseEntity {

	private List<CarGuaranteeMoneyHistoyEntity> carguaranteemoneyhistorys;

	/**
	 * With no list set, returns a new empty list on each call that is not stored, so adding to it
	 * changes nothing here.
	 */
	public List<CarGuaranteeMoneyHistoyEntity> getCarguaranteemoneyHistorys(){
		return carguaranteemoneyhistorys == null ? new ArrayList<>() : carguaranteemoneyhistorys;
	}

	public static class CarGuaranteeMoneyHistoyEntity {

		private String applytime;
		private String expecttime;
		private String returnmode;

		public String getApplytime(){
			return applytime;
		}

		public String getExpecttime(){
			return expecttime;
		}

		public String getReturnmode(){
			return returnmode;
		}

	}

}
