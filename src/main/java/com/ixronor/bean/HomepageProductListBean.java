package com.ixronor.bean;

import java.util.ArrayList;

/** The best products of api/v3/best. */
public class HomepageProductListBean {
	private ArrayList<DataDetail> data;

	public ArrayList<DataDetail> getData() {
		return data;
	}

	public static class DataDetail {
		private String id;
		private int item_type;
		private String title;
		private String itempic;
		private String itemfee;
		private String itemfee2;
		private String itemfee3;

		public String getId() {
			return id;
		}

		public int getItem_type() {
			return item_type;
		}

		public String getTitle() {
			return title;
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

		public String getItemfee3() {
			return itemfee3;
		}
	}
}
