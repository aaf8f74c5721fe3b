/*
 * Holds the car model list reply: Data wraps a list of entries, each with a model id, a name and a
 * seat count.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型列表实体类
 *
 */
public class CarTypeListEntity extends BaseEntity {

	private Data data;

	/**
	 * Has no fallback, unlike getCarModelList: this returns null when data is absent, so callers
	 * check it first.
	 */
	public Data getData() {
		return data;
	}

	public static class Data {

		private List<CarTypeEntity> carModelList;

		/**
		 * 后台没有返回时返回空列表，避免数据无法渲染。
		 */
		public List<CarTypeEntity> getCarModelList() {
			return carModelList == null ? new ArrayList<>() : carModelList;
		}

		public static class CarTypeEntity {

			private int carModelId;
			private String carModelName;
			private int seat;

			public int getCarModelId() {
				return carModelId;
			}

			public String getCarModelName() {
				return carModelName;
			}

			public int getSeat() {
				return seat;
			}

			/**
			 * The id and name setters let code build or edit an entry locally; seat has no setter
			 * and stays 0 on a locally built entry.
			 */
			public void setCarModelId(int carModelId) {
				this.carModelId = carModelId;
			}

			public void setCarModelName(String carModelName) {
				this.carModelName = carModelName;
			}

		}
	}
}
