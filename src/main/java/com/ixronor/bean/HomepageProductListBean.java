/*
 * Holds the best-products list; DataDetail adds nothing, so each entry reads exactly like
 * CommdityBean.GoodData.
 */
package com.ixronor.bean;

import java.util.ArrayList;

/** The best products of api/v3/best: goods shaped like the discount mall's. */
public class HomepageProductListBean {
	private ArrayList<DataDetail> data;

	public ArrayList<DataDetail> getData() {
		return data;
	}

	public static class DataDetail extends CommdityBean.GoodData {
	}
}
