package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;

/**
 * 发票列表
 */
public class InvoiceListEntity extends BaseEntity {

	private ArrayList<InvoiceEntity> invoices;

	/**
	 * A missing list yields a new empty list on each call, so additions are not kept.
	 */
	public ArrayList<InvoiceEntity> getInvoices(){
		return invoices == null ? new ArrayList<>() : invoices;
	}

	/**
	 * One issued invoice. Money, fee and time are all kept as the strings received, with no
	 * numeric parsing here.
	 */
	public static class InvoiceEntity {

		private String createtime;// 开票时间
		private String billnumber;// 发票号码
		private String openinvoicename;// 发票抬头
		private String openinvoicemoney;// 发票金额
		private String mailaddress;// 邮寄地址
		private String detailedaddress;// 详细地址
		private String mailmode;// 邮寄模式
		private String mailfee;// 邮资

		public String getCreatetime(){
			return createtime;
		}

		public String getBillnumber(){
			return billnumber;
		}

		public String getOpeninvoicename(){
			return openinvoicename;
		}

		public String getOpeninvoicemoney(){
			return openinvoicemoney;
		}

		public String getMailaddress(){
			return mailaddress;
		}

		public String getDetailedaddress(){
			return detailedaddress;
		}

		public String getMailmode(){
			return mailmode;
		}

		public String getMailfee(){
			return mailfee;
		}

	}

}
