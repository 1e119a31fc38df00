/*
 * Holds a course list answer. getData().getList() yields the courses, and every field, prices
 * included, is kept as a String.
 */
package com.valrotec.bean;

import java.util.List;

/**
 * Course list answer.
 */
public class CourseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private List<Course> list;

		public List<Course> getList() {
			return list;
		}

		/**
		 * Price and old_price are text, so any arithmetic needs parsing first.
		 */
		public static class Course {
			private String title;
			private String introduce;
			private String lesson_time;
			private String img;
			private String price;
			private String old_price;
			private String store;

			public String getTitle() {
				return title;
			}

			public String getIntroduce() {
				return introduce;
			}

			public String getLesson_time() {
				return lesson_time;
			}

			public String getImg() {
				return img;
			}

			public String getPrice() {
				return price;
			}

			public String getOld_price() {
				return old_price;
			}

			public String getStore() {
				return store;
			}
		}
	}
}
