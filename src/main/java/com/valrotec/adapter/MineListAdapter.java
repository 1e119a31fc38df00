/*
 * Fills a menu-style list in which each MineListModel.Data item shows a name and an image loaded
 * by Glide with center crop. getItem always returns null and getItemId always returns 0, so click
 * handlers must read the list itself by position. getCount reads list.size() directly, so the list
 * must be non-null. There is no method to replace the list after construction.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrotec.mode.MineListModel;
import com.welvolio.R;

import java.util.List;

public class MineListAdapter extends BaseAdapter{
	
	private Context activity;
	private List<MineListModel.Data> list;
	private LayoutInflater inflater;
	/**
	 *构造方法
	 **/
	public MineListAdapter(Context activity,List<MineListModel.Data> list){
		try{
			this.activity = activity;
			this.list = list;
			inflater = LayoutInflater.from(activity);
		}catch (Exception e) {

		}
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_mine_listview, parent,false);
			holder.mine_item_text = (TextView) convertView.findViewById(R.id.mine_item_text);
			holder.mine_item_pic = (ImageView) convertView.findViewById(R.id.mine_item_pic);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		MineListModel.Data the_one = list.get(position);
		holder.mine_item_text.setText(the_one.getName());
		// Loads with the application context. The default drawable appears while loading and on
		// error, and centerCrop fills the ImageView bounds.
		Glide.with(activity.getApplicationContext())
		.load(the_one.getImg())
		.centerCrop()
		.placeholder(R.drawable.commdity_default)
		.error(R.drawable.commdity_default)
		.into(holder.mine_item_pic);
		return convertView;
	}
	
	private class Holder{
		public TextView mine_item_text;
		public ImageView mine_item_pic;
	}

}
