/*
 * Holds the JSON answer of the mall's list endpoints, filled by Gson as the list and search
 * screens show. Those screens read goods through getData().getGoods().getData(). The other Data
 * parts (cate, model, area) carry categories, links and areas.
 */
package com.ixronor.bean;

import java.util.List;

/** A page of the discount mall (goods, categories, models, areas); also the category and search lists. */
public class CommdityBean {
	/**
	 * The same code the screens compare with 000000; they read it with org.json, not from here.
	 */
	private String code;
	private Data data;

	public String getCode() {
		return code;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String icon;
		private Goods goods;
		private List<Catergory> cate;
		private List<Model> model;
		private List<Area> area;

		public String getIcon() {
			return icon;
		}

		public Goods getGoods() {
			return goods;
		}

		public List<Catergory> getCate() {
			return cate;
		}

		public List<Model> getModel() {
			return model;
		}

		public List<Area> getArea() {
			return area;
		}

		public static class Model {
			private String name;
			private String icon;
			private String url;
			private String method;
			private String flag;

			public String getName() {
				return name;
			}

			public String getIcon() {
				return icon;
			}

			public String getUrl() {
				return url;
			}

			public String getMethod() {
				return method;
			}

			public String getFlag() {
				return flag;
			}
		}
	}

	/**
	 * V3SpecialCommdityCategoryActivity treats an empty data list here as the end of paging.
	 */
	public static class Goods {
		private int currentPage;
		private List<GoodData> data;

		public int getCurrentPage() {
			return currentPage;
		}

		public List<GoodData> getData() {
			return data;
		}
	}

	/**
	 * One goods cell; id, item_type and url are what openDetail passes on to the detail screen.
	 */
	public static class GoodData {
		private String id;
		private int item_type;
		private String title;
		private String itempic;
		private String itemfee;
		private String itemfee2;
		private String itemfee3;
		private String url;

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

		public String getUrl() {
			return url;
		}
	}

	public static class Catergory {
		private String id;
		private String name;
		private String pic;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getPic() {
			return pic;
		}
	}

	/**
	 * Wraps a single itempic, so recommend is read as an array of objects each with an itempic
	 * key.
	 */
	public static class ItemPic {
		private String itempic;

		public String getItempic() {
			return itempic;
		}
	}

	public static class Area {
		private String icon;
		private List<AreaGoodData> data;

		public String getIcon() {
			return icon;
		}

		public List<AreaGoodData> getData() {
			return data;
		}

		/** An area entry: a link like a module's, with its text, goods and pictures. */
		public static class AreaGoodData extends Data.Model {
			private String describe;
			private GoodData goods;
			private List<ItemPic> recommend;

			public String getDescribe() {
				return describe;
			}

			public GoodData getGoods() {
				return goods;
			}

			public List<ItemPic> getRecommend() {
				return recommend;
			}
		}
	}
}
