/*
 * Holds the order list under data.data. Each order has its own id, order number, add time,
 * item_type and order_from, plus a nested goods record with goods id, link, title, picture and two
 * prices.
 */
package com.ixronor.bean;

import java.util.List;

/** The user's orders of api/v3/exchange (GET). */
public class OrderHistoryBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * The extra Data level mirrors the JSON nesting; dropping it would stop the list from being
	 * read.
	 */
	public static class Data {
		private List<GoodData> data;

		public List<GoodData> getData() {
			return data;
		}

		public static class GoodData {
			private String id;
			private String orderSn;
			/**
			 * A long, so the add time is read as a number, not a string.
			 */
			private long addTime;
			private int item_type;
			private int order_from;
			private Goods goods;

			public String getId() {
				return id;
			}

			public String getOrderSn() {
				return orderSn;
			}

			public long getAddTime() {
				return addTime;
			}

			public int getItem_type() {
				return item_type;
			}

			public int getOrder_from() {
				return order_from;
			}

			public Goods getGoods() {
				return goods;
			}

			public static class Goods {
				private String goods_id;
				private String url;
				private String title;
				private String itempic;
				private String itemfee;
				private String itemfee2;

				public String getGoods_id() {
					return goods_id;
				}

				public String getUrl() {
					return url;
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
			}
		}
	}
}
