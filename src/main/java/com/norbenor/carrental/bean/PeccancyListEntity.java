/*
 * Holds the traffic violation list reply. Each entry holds the violation and lease times, the car
 * card and type, the handling state, points, fine, place and content, all as strings.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;

public class PeccancyListEntity extends BaseEntity {

	private ArrayList<PeccancyEntity> peccancys;

	public ArrayList<PeccancyEntity> getPeccancyList(){
		// Creates the empty list once and stores it, so every later call returns that same list
		// and additions to it stay.
		if (peccancys == null) {
			peccancys = new ArrayList<PeccancyListEntity.PeccancyEntity>();
		}
		return peccancys;
	}

	public static class PeccancyEntity {

		private String createtime;// 违章时间
		private String carcard;// 车牌号
		private String cartype;// 车型
		private String state;// 处理状态
		private String leasetime;// 租赁开始时间
		private String ruturntime;// 归还时间
		/**
		 * The points and fine values arrive as strings that are null when absent, so check and
		 * parse them before any arithmetic.
		 */
		private String subscore;// 扣分
		private String finedmoney;// 罚款金额
		private String place;// 违章地点
		private String content;// 违章内容

		public String getCreatetime(){
			return createtime;
		}

		public String getCarcard(){
			return carcard;
		}

		public String getCartype(){
			return cartype;
		}

		public String getState(){
			return state;
		}

		public String getLeasetime(){
			return leasetime;
		}

		public String getRuturntime(){
			return ruturntime;
		}

		public String getSubscore(){
			return subscore;
		}

		public String getFinedmoney(){
			return finedmoney;
		}

		public String getPlace(){
			return place;
		}

		public String getContent(){
			return content;
		}

	}

}
