/*
 * Binds a list of goods to rows showing an image, a title, the original price struck through, the
 * actual price, a platform label and a third fee. setList swaps in a new list while updataData
 * appends to the current one, and both refresh the view. getCount treats a null list as empty. The
 * item type selects the price captions and the label drawable for each row.
 */
package com.ixronor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixronor.bean.CommdityBean;

import java.math.BigDecimal;
import java.util.List;

public class V3CommdityAdapter extends BaseAdapter {
	
	
	public List<CommdityBean.GoodData> getList() {
		return list;
	}

	/**
	 * Keeps the reference it is given rather than a copy, so later changes the caller makes to the
	 * same list show up after the next refresh.
	 */
	public void setList(List<CommdityBean.GoodData> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}




	private LayoutInflater inflater;
	private List<CommdityBean.GoodData> list;
	private Context mContext;
	private Resources res;
	private RelativeLayout.LayoutParams p;
	private int width;

	public V3CommdityAdapter(Context context, List<CommdityBean.GoodData> goodsData,int width) {
		mContext = context;
		list = goodsData;
		this.width=width;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
		// The params fill the width and take the width argument as height.
		// The two-argument constructor leaves p null and width 0.
		p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width);

	}
	
	public V3CommdityAdapter(Context context, List<CommdityBean.GoodData> goodsData) {
		mContext = context;
		list = goodsData;
		inflater = LayoutInflater.from(context);
		res = context.getResources();

	}

	/**
	 * 更新数据
	 */
	public void updataData(List<CommdityBean.GoodData> goodsData) {
		// Appends to the list held now, so that list must be non-null and modifiable; if it is the
		// caller's own list, the caller sees the added items too.
		list.addAll(goodsData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this has no guard for a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.v3_item_layout, parent, false);
			holder.mIvIcon = (ImageView) convertView.findViewById(R.id.youhui_goodslist_item_icon_iv);
			holder.item_label=(ImageView)convertView.findViewById(R.id.item_label);
			holder.item_pic_frame=(RelativeLayout)convertView.findViewById(R.id.item_pic_frame);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_title_tv);
			holder.tvRealPrice = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_discount_tv);
			// setFlags replaces every existing paint flag with anti-aliasing plus strike-through,
			// so the original price is drawn crossed out.
			holder.tvDiscount.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.ivBuy = (TextView) convertView.findViewById(R.id.youhui_goodslist_item_buy_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommdityBean.GoodData goodsData = list.get(position);
		holder.tvTitle.setText("      "+goodsData.getTitle());
		BigDecimal b1 = new BigDecimal(goodsData.getItemfee());
		BigDecimal b2 = new BigDecimal(goodsData.getItemfee2());
		b1.subtract(b2);
		// Set for every item type, independent of the switch below.
		holder.ivBuy.setText(res.getString(R.string.minus)+goodsData.getItemfee3());
		// The default commodity drawable shows while loading and on failure; ALL keeps both the
		// source and the transformed image in the disk cache.
		Glide.with(mContext.getApplicationContext()).load(goodsData.getItempic()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.commdity_default).error(
				R.drawable.commdity_default).into(holder.mIvIcon);
		// Types 1 to 5 each set the crossed-out price caption, the label and the actual price, and
		// only type 5 uses its own actual-price caption. Any other type sets none of them, so a
		// recycled row keeps the previous row's prices and label.
		switch (goodsData.getItem_type()){
			case 1:
				holder.tvDiscount.setText(res.getString(R.string.tmalllprice)+res.getString(R.string.dollar)+goodsData.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_tm);
				holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot)+res.getString(R.string.dollar)+goodsData.getItemfee2());
				break;
			case 2:
				holder.tvDiscount.setText(res.getString(R.string.tbprice)+res.getString(R.string.dollar)+goodsData.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_tb);
				holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot)+res.getString(R.string.dollar)+goodsData.getItemfee2());
				break;
			case 3:
				holder.tvDiscount.setText(res.getString(R.string.jdprice)+res.getString(R.string.dollar)+goodsData.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_jd);
				holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot)+res.getString(R.string.dollar)+goodsData.getItemfee2());
				break;
			case 4:
				holder.tvDiscount.setText(res.getString(R.string.pddprice)+res.getString(R.string.dollar)+goodsData.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_pdd);
				holder.tvRealPrice.setText(res.getString(R.string.actual_price_with_dot)+res.getString(R.string.dollar)+goodsData.getItemfee2());
				break;
			case 5:
				holder.tvDiscount.setText(res.getString(R.string.wph_price)+res.getString(R.string.dollar)+goodsData.getItemfee());
				holder.item_label.setBackgroundResource(R.drawable.icon_wph);
				holder.tvRealPrice.setText(res.getString(R.string.wph_actual_price)+res.getString(R.string.dollar)+goodsData.getItemfee2());
				break;
		}

		

		return convertView;
	}




	private class Holder {
		ImageView mIvIcon;
		public TextView tvDiscount;
		public TextView tvRealPrice;
		TextView tvBrands;
		TextView tvTitle;
		public TextView ivBuy;
		public ImageView item_label;
		public RelativeLayout item_pic_frame;
	}
}
