/*
 * Shows saved search terms as a plain list, one string per history_item_layout row; updataData
 * swaps in a new array and refreshes.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvolio.R;

/**
 * 搜索历史列表
 */
public class HistoryAdapter extends BaseAdapter {

	private String[] mData;
	private Context mContext;

	public HistoryAdapter(Context context, String[] data) {
		mContext = context;
		mData = data;
	}

	public void updataData(String[] data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Equal to the array length in every case; the array itself must be non-null.
		return mData.length > 0 ? mData.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// A new inflater is obtained from the stored context each time a row is created;
			// recycled rows reuse the Holder kept in the view tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_item_layout, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.history_item_text_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		String searchName = mData[position];

		holder.tvTitle.setText(searchName);
		return convertView;
	}

	private class Holder {

		TextView tvTitle;// 标题
		ImageView mIvIcon;// 封面
		public TextView tvDiscount;// 折扣
		public ImageView ivBuy;// 立即购买按钮
		TextView tvSales;// 已售数量
		public TextView tvRealPrice;// 现价
		TextView tvBrands;// 品牌
	}

}
