/*
 * Lists recharge packages as item_chongzhi_package rows. Each row has a name with an optional
 * smaller description line, and a price box whose frame and color show whether the package can be
 * recharged. updataData swaps the list and refreshes. getCount and getView read the list directly,
 * so it must be non-null.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotec.bean.OnlineChongzhiPackBean;
import com.welvolio.R;

import java.util.List;

public class OnlinePackageAdapter extends BaseAdapter {
	private Context mContext;
	private List<OnlineChongzhiPackBean.Data> data;
	private	LayoutInflater inflater;
	public OnlinePackageAdapter(Context context ,List<OnlineChongzhiPackBean.Data> data){
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		this.data = data ;
	}
	public void updataData(List<OnlineChongzhiPackBean.Data> data){
		this.data = data ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null ;
		if(convertView == null){
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chongzhi_package, parent,false);
			holder.package_item_name = (TextView) convertView.findViewById(R.id.package_item_name);
			holder.package_item_function = (TextView) convertView.findViewById(R.id.package_item_function);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// An empty description shows only the name. getDesc must not return null, since equals is
		// called on its result.
		if (data.get(position).getDesc().equals("")) {
			holder.package_item_name.setText(data.get(position).getGood_name());
		}else{
			String info = data.get(position).getGood_name() + "\n" + data.get(position).getDesc();
			SpannableString spannableString = new SpannableString(info);
			// The span starts just after the first newline, so the description is drawn at 80%
			// size; for example, "Pack A\nFast" gets a span from 7 to 11. A newline inside the
			// name would move the start to that earlier newline.
			spannableString.setSpan(new RelativeSizeSpan(0.8f), info.indexOf("\n") + 1, info.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.package_item_name.setText(spannableString);
		}
		// The price is shown as "￥" followed by the raw value.
		holder.package_item_function.setText("￥" + data.get(position).getPrice());
		
		// Only the value 1 counts as rechargeable; any other value gives the gray frame. Both
		// branches set both the background and the text color, so a recycled row never keeps the
		// previous row's state.
		if(data.get(position).getIs_can_recharge() == 1){
			holder.package_item_function.setBackgroundResource(R.drawable.shape_green_frame);
			holder.package_item_function.setTextColor(mContext.getResources().getColor(R.color.theme_green));
		}else{
			holder.package_item_function.setBackgroundResource(R.drawable.shape_gray_frame);
			holder.package_item_function.setTextColor(mContext.getResources().getColor(R.color.gray5));
		}
		return convertView;
	}
	
	private class Holder{
	 TextView package_item_name ;//套餐名称
	 TextView package_item_function ;//套餐价格
	}

}
