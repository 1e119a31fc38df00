/*
 * Backs a contact list grouped by initial letter: each KaguPhones row shows a name and area, and
 * the first row of each letter run also shows a letter header. getAlpha reduces a sort key to an
 * uppercase Latin letter or the star string. The constructor's index and getView both compare
 * neighbouring rows through getAlpha, so the list must already be ordered by sort key to get one
 * header per letter. The letter-to-position map is exposed through getmAlphaIndexer and
 * getmSections. setList swaps the list, rebuilds that map and then asks the view to refresh.
 */
package com.valrotec.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.greendao.KaguPhones;
import com.welvolio.R;

import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class ContactsListAdapter extends BaseAdapter {

	private List<KaguPhones> list;
	private LayoutInflater inflater;
	private Resources res;
	/**
	 * Filled in the constructor. setList replaces the whole map, so a reference taken earlier from
	 * getmAlphaIndexer no longer follows the current list.
	 */
	private HashMap<String, Integer> mAlphaIndexer;

	public ContactsListAdapter(@SuppressWarnings("rawtypes") Context act,
			List<KaguPhones> pList) {

		res = act.getResources();
		list = pList;
		inflater = LayoutInflater.from(act);
		mAlphaIndexer = new HashMap<String, Integer>();
		// Maps each initial letter to the first position of its run. It is built from the list
		// passed here, and setList builds it again for its list. Example: keys "Amy", "Ann", "Bob"
		// give A→0, B→2. If one letter appears in two separate runs, the later run's position wins.
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// 把首字母存进去，如有则不存入
				KaguPhones phone = list.get(i);
				String alpha = getAlpha(phone.getSort_key());
				if (i == 0) {
					mAlphaIndexer.put(alpha, i);
				} else {
					KaguPhones previousPhone = list.get(i - 1);
					String previousAlpha = getAlpha(previousPhone
							.getSort_key());
					if (!alpha.equals(previousAlpha)) {
						mAlphaIndexer.put(alpha, i);
					}
				}

			}
		}

	}

	public HashMap<String, Integer> getmAlphaIndexer() {
		return mAlphaIndexer;
	}

	// Letter of each row that starts a letter group, indexed by position (other slots null).
	public String[] getmSections() {
		// The array is sized to the row count, so a letter whose start lies past the end of the
		// list is dropped instead of overflowing the array.
		String[] sections = new String[getCount()];
		for (java.util.Map.Entry<String, Integer> entry : mAlphaIndexer.entrySet()) {
			if (entry.getValue() < sections.length) {
				sections[entry.getValue()] = entry.getKey();
			}
		}
		return sections;
	}

	public void setList(List<KaguPhones> list) {
		this.list = list;
		// Builds a throwaway adapter over the new list only to reuse the constructor's
		// index-building loop; its map is kept and the rest is discarded. Passing null gives an
		// empty map and zero rows.
		mAlphaIndexer = new ContactsListAdapter(inflater.getContext(), list).mAlphaIndexer;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		Holder  holder = null;
		if (convertView == null) {

			holder = new Holder();
			convertView = inflater.inflate(R.layout.contact_item, null);
			holder.tvAlpha = (TextView) convertView.findViewById(R.id.tv_letters);
			holder.ivPhone = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.rltAlpha = convertView.findViewById(R.id.linearLayout8);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
			holder.line = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		KaguPhones phone = (KaguPhones) getItem(position);

		// A recycled row may still carry the previous row's header state, so the defaults (no
		// header, divider shown) are set before deciding.
		holder.rltAlpha.setVisibility(View.GONE);
		holder.line.setVisibility(View.VISIBLE);

		String curAlpha = getAlpha(phone.getSort_key());
		boolean Ishow = false;
		// A header is shown when the letter differs from the row above, or on the first row. For
		// example, keys "Ann", "Bob" show B at row 1, while "Amy", "Ann" show no header at row 1.
		// Header rows hide the divider line.
		if (position > 0) {
			KaguPhones previousPhone = (KaguPhones) getItem(position - 1);
			String previousAlpha = getAlpha(previousPhone.getSort_key());
			if (previousAlpha.equals(curAlpha)) {
				Ishow = false;
			} else {
				Ishow = true;
			}

		}
		if (Ishow || position == 0) {
			holder.rltAlpha.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.GONE);
			((TextView) holder.rltAlpha.findViewById(R.id.tv_letters)).setText(curAlpha);
		}
		holder.tvName.setText(phone.getDisplayName());
		holder.tvPhoneNumber.setText(phone.getPhoneNum());
		// The number text is filled in but the view is hidden, so only the name and area are
		// visible.
		holder.tvPhoneNumber.setVisibility(View.GONE);
		holder.tvArea.setText(phone.getArea());

		// nextInt(5) yields 0 to 4, and both 3 and 4 map to contact_4. A fresh pick is made on
		// every bind, so the same contact can show a different picture after scrolling.
		int randNum = new Random().nextInt(5);
		switch (randNum) {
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

		return convertView;
	}

	private class Holder {
		TextView tvAlpha, tvName, tvPhoneNumber, tvArea;
		ImageView ivPhone;
		View rltAlpha, line;
	}

	/**
	 * Trims the key and tests only its first character: "  bob" gives "B". A null or blank key, or
	 * one starting with anything other than a Latin letter (such as a digit), gives the star
	 * string, so all such contacts share one group.
	 */
	private String getAlpha(String sortKey) {
		if (sortKey == null) {
			return res.getString(R.string.star);
		}
		if (sortKey.trim().length() == 0) {
			return res.getString(R.string.star);
		}
		String c = sortKey.trim().substring(0, 1);
		Pattern p = Pattern.compile("^[A-Za-z]+$");
		if (p.matcher(c).matches()) {
			return c.toUpperCase();
		} else {
			return res.getString(R.string.star);
		}
	}

}
