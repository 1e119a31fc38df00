/*
 * Holds the top-up packages of one charge type as a flat list under data. Code is a String here,
 * not an int.
 */
package com.valrotec.bean;

import java.util.List;

/**
 * Top-up packages of one charge type.
 */
public class OnlineChongzhiPackBean {
	private String code;
	private String msg;
	private List<Data> data;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<Data> getData() {
		return data;
	}

	public static class Data {
		private String good_id;
		private String good_name;
		private String desc;
		private String price;
		/**
		 * An int flag read through getIs_can_recharge. Its values are not interpreted in this
		 * class.
		 */
		private int is_can_recharge;

		public String getGood_id() {
			return good_id;
		}

		public String getGood_name() {
			return good_name;
		}

		public String getDesc() {
			return desc;
		}

		public String getPrice() {
			return price;
		}

		public int getIs_can_recharge() {
			return is_can_recharge;
		}
	}
}
