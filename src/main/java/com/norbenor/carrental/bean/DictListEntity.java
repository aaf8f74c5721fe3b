/*
 * Holds a dictionary reply: Data wraps an array of entries, each a code, a display name and an
 * index.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

public class DictListEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		return data;
	}

	public static class Data {

		private DictEntity[] dicts;

		public DictEntity[] getDicts(){
			// Returns a new zero-length array when absent, so loops over it run zero times;
			// getData itself can still return null.
			return dicts == null ? new DictEntity[0] : dicts;
		}

		public static class DictEntity {

			private String code;
			private String name;
			private int index;

			public String getCode(){
				return code;
			}

			public String getName(){
				return name;
			}

			public int getIndex(){
				return index;
			}
		}

	}

}
