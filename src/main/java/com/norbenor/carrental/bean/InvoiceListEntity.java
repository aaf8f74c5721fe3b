/*
 * Holds the invoice list reply. Each entry carries the issue time, number, title, amount, tax id
 * and type, delivery details such as email, courier and tracking number, and the reci fields, all
 * read through getters. Money values arrive as strings and must be parsed before any arithmetic.
 */
package com.norbenor.carrental.bean;

import com.norbenor.carrental.network.BaseEntity;

import java.util.ArrayList;

/**
 * 发票列表
 */
public class InvoiceListEntity extends BaseEntity {

	private ArrayList<InvoiceEntity> invoices;

	/**
	 * A missing list yields a new, unstored empty ArrayList on each call.
	 */
	public ArrayList<InvoiceEntity> getInvoices(){
		return invoices == null ? new ArrayList<>() : invoices;
	}

	/**
	 * Because it is Serializable, an entry can be placed in an Intent or Bundle; every field is a
	 * String or an int, so the whole entry serializes.
	 */
	public static class InvoiceEntity implements java.io.Serializable {

		private String createtime;// 开票时间
		private String billnumber;// 发票号码
		private String openinvoicename;// 发票抬头
		private String openinvoicemoney;// 发票金额
		private String mailaddress;// 邮寄地址
		private String detailedaddress;// 详细地址
		private String mailmode;// 邮寄模式
		private String mailfee;// 邮资
		private String idTaxpayer;// 纳税人识别号
		private int invoiceType;// 发票类型：1电子发票，其他纸质发票
		private String email;// 电子邮箱
		private int sendType;// 邮递方式：2自取，其他邮寄
		private String express;// 快递公司
		private String expressNum;// 快递单号
		private String reciName;// 收件人
		private String reciPhone;// 收件人电话
		private String reciProvince;
		private String reciCity;
		private String reciCounty;

		public String getCreatetime(){
			return createtime;
		}

		public String getIdTaxpayer(){
			return idTaxpayer;
		}

		public int getInvoiceType(){
			return invoiceType;
		}

		public String getEmail(){
			return email;
		}

		public int getSendType(){
			return sendType;
		}

		public String getExpress(){
			return express;
		}

		public String getExpressNum(){
			return expressNum;
		}

		public String getReciName(){
			return reciName;
		}

		public String getReciPhone(){
			return reciPhone;
		}

		public String getReciProvince(){
			return reciProvince;
		}

		public String getReciCity(){
			return reciCity;
		}

		public String getReciCounty(){
			return reciCounty;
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
