/*
 * Holds a bought-course history answer, reached through getData().getList(). Each entry has its
 * order number and add time, with all values as Strings.
 */
package com.valrotec.bean;

import java.util.List;

/**
 * Bought-course history answer.
 */
public class CourseHistoryBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<CourseHistory> list;

		public List<CourseHistory> getList() {
			return list;
		}

		/**
		 * Add_time is kept as the raw string from the answer.
		 */
		public static class CourseHistory {
			private String title;
			private String introduce;
			private String order_sn;
			private String price;
			private String old_price;
			private String add_time;

			public String getTitle() {
				return title;
			}

			public String getIntroduce() {
				return introduce;
			}

			public String getOrder_sn() {
				return order_sn;
			}

			public String getPrice() {
				return price;
			}

			public String getOld_price() {
				return old_price;
			}

			public String getAdd_time() {
				return add_time;
			}
		}
	}
}
