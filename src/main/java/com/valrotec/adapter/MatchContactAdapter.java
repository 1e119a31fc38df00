/*
 * Lists contacts that matched a search. It uses the same contact_item row as the grouped contact
 * list but never shows letter headers. Before binding, getView fills a missing primary number from
 * the slash-separated number list and writes it back into the KaguPhones object. The avatar
 * follows the row position instead of a random pick.
 */
package com.valrotec.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.KaguPhones;
import com.welvolio.R;

import java.util.List;

public class MatchContactAdapter extends BaseAdapter {

	private List<KaguPhones> list;
	private LayoutInflater inflater;

	public MatchContactAdapter(
			@SuppressWarnings("rawtypes") List<KaguPhones> pList, Activity act) {

		list = pList;
		inflater = LayoutInflater.from(act);
	}

	/**
	 * Replaces the list without notifying the view; the caller must call notifyDataSetChanged for
	 * the rows to update.
	 */
	public void setList(List<KaguPhones> list) {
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
		View view = null;
		Holder holder = null;
		// Any exception while binding is thrown on with the row's position.
		try {
			if (convertView == null) {

				holder = new Holder();
				convertView = inflater.inflate(R.layout.contact_item, null);
				holder.tvAlpha = (TextView) convertView
						.findViewById(R.id.tv_letters);
				holder.ivPhone = (ImageView) convertView
						.findViewById(R.id.iv_image);
				holder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tvPhoneNumber = (TextView) convertView
						.findViewById(R.id.tv_number);
				holder.rltAlpha = (View) convertView
						.findViewById(R.id.linearLayout8);
				holder.tvArea = (TextView) convertView
						.findViewById(R.id.tv_area);
				holder.line = convertView.findViewById(R.id.v_line);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			KaguPhones phone = list.get(position);

			// Only a null number is filled in: "123/456" gives "123", and an empty list gives "".
			// The value is stored on the contact object itself, so later readers of that object
			// see it too. getPhoneNumList must be non-null here.
			if (phone.getPhoneNum() == null) {
				if (phone.getPhoneNumList().length() == 0) {
					phone.setPhoneNum("");
				} else {
					phone.setPhoneNum(phone.getPhoneNumList().split("/")[0]);
				}
			}
			// Headers stay hidden on every row. The divider shows on each row except the first,
			// where it is hidden too.
			holder.rltAlpha.setVisibility(View.GONE);
			holder.line.setVisibility(View.VISIBLE);

			if (position == 0) {
				holder.rltAlpha.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			holder.tvName.setText(phone.getDisplayName());
			holder.tvPhoneNumber.setText(phone.getPhoneNum());

			holder.tvArea.setText(phone.getArea());

			// Rows 0 to 3 get contact_1 to contact_4 and every later row gets contact_4, so
			// pictures stay the same across rebinds.
			switch (position) {
			case 0:
				holder.ivPhone.setImageResource(R.drawable.contact_1);
				break;
			case 1:
				holder.ivPhone.setImageResource(R.drawable.contact_2);
				break;
			case 2:
				holder.ivPhone.setImageResource(R.drawable.contact_3);
				break;
			case 3:
				holder.ivPhone.setImageResource(R.drawable.contact_4);
				break;

			default:
				holder.ivPhone.setImageResource(R.drawable.contact_4);
				break;
			}
			view = convertView;
		} catch (Exception e) {
			throw new IllegalStateException("match row " + position, e);
		}
		return view;
	}

	private class Holder {
		TextView tvAlpha, tvName, tvPhoneNumber, tvArea;
		ImageView ivPhone;
		View rltAlpha, line;
	}
}
