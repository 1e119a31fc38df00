/*
 * Holds the data object of one goods detail answer: texts, pictures, prices, sales and links, plus
 * an int item_type like the one GoodData carries and openDetail passes on.
 */
package com.ixronor.bean;

/** One goods entry of api/v3/goods/{id}. */
public class CommdityDetailBean {
	private Data data;

	/**
	 * Null when the answer has no data key, since Gson leaves absent fields unset.
	 */
	public Data getData() {
		return data;
	}

	public static class Data {
		private String title;
		private String detail;
		private int item_type;
		private String itempic;
		private String itemfee;
		private String itemfee2;
		private String itemmsell;
		private String itemsurl;
		private String itemyhj_etime;
		private String platformurl;

		public String getTitle() {
			return title;
		}

		public String getDetail() {
			return detail;
		}

		public int getItem_type() {
			return item_type;
		}

		public String getItempic() {
			return itempic;
		}

		public String getItemfee() {
			return itemfee;
		}

		public String getItemfee2() {
			return itemfee2;
		}

		public String getItemmsell() {
			return itemmsell;
		}

		public String getItemsurl() {
			return itemsurl;
		}

		public String getItemyhj_etime() {
			return itemyhj_etime;
		}

		public String getPlatformurl() {
			return platformurl;
		}
	}
}
