/*
 * Binds each map in the list to a grid cell with an icon and a label, reusing recycled cell views.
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
import com.welvolio.R;

import java.util.ArrayList;
import java.util.HashMap;

/** Cells of the Mine grid: icon ("pic": drawable id or image url) and "name". */
public class MineGridviewAdapter extends BaseAdapter {

	private Context activity;
	private ArrayList<HashMap<String, Object>> list;

	public MineGridviewAdapter(Context activity, ArrayList<HashMap<String, Object>> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		// A recycled cell is reused as it is; only a missing view is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_mine_grid, parent, false);
		}
		ImageView pic = (ImageView) convertView.findViewById(R.id.mine_item_pic);
		TextView text = (TextView) convertView.findViewById(R.id.mine_item_text);
		HashMap<String, Object> item = list.get(position);
		Object image = item.get("pic");
		// A "pic" value that is an Integer is a local drawable id. Any other value is cast to
		// String, so a value of another type throws ClassCastException.
		if (image instanceof Integer) {
			pic.setImageResource((Integer) image);
		} else {
			// Glide runs with the application context, so the load is not tied to this adapter's
			// context. The default drawable shows while loading and on error.
			Glide.with(activity.getApplicationContext()).load((String) image).placeholder(R.drawable.commdity_default)
					.error(R.drawable.commdity_default).into(pic);
		}
		// "name" must be a String or null.
		text.setText((String) item.get("name"));
		return convertView;
	}
}
