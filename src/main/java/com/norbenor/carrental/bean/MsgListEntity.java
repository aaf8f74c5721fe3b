/*
 * Holds one page of messages: Data carries pageNo and pageCount with a list of entries, each with
 * a numeric id, a title, a time and content.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class MsgListEntity extends BaseEntity {

	private Data data;

	public Data getData(){
		return data;
	}

	public static class Data {

		private int pageNo;
		private int pageCount;
		private List<MsgEntity> messageList;

		public int getPageNo(){
			return pageNo;
		}

		public int getPageCount(){
			return pageCount;
		}

		public List<MsgEntity> getMessageList(){
			// Unlike most list getters here, this stores the empty list, so repeated calls return
			// the same list and items added to it stay; getData may still return null.
			if (messageList == null) {
				messageList = new ArrayList<>();
			}
			return messageList;
		}

		public static class MsgEntity {

			private long messageId;
			private String title;
			private String time;
			private String content;

			public long getMessageId(){
				return messageId;
			}

			public String getTitle(){
				return title;
			}

			public String getTime(){
				return time;
			}

			public String getContent(){
				return content;
			}

		}

	}

}
