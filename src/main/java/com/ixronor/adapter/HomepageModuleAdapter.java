package com.ixronor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.PririVo.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/** One page of homepage modules: icon ("pic": drawable id or image url) and "name". */
public class HomepageModuleAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> list;

	public HomepageModuleAdapter(Context mContext, ArrayList<HashMap<String, Object>> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_homepage_module, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tv_title);
		HashMap<String, Object> item = list.get(position);
		Object pic = item.get("pic");
		if (pic instanceof Integer) {
			icon.setImageResource((Integer) pic);
		} else {
			Glide.with(mContext).load((String) pic).into(icon);
		}
		name.setText((String) item.get("name"));
		return convertView;
	}
}
