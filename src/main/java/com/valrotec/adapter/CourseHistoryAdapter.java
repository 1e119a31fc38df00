/*
 * Binds purchased-course records to item_course_history rows: title, introduction, order number,
 * current price, struck-through old price and order time. The list is held by reference, and
 * getCount and getView read it directly, so it must be non-null. setCourse_data swaps the list and
 * triggers a refresh. Rows are recycled through a Holder stored as the view tag.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valrotec.bean.CourseHistoryBean;
import com.welvolio.R;

import java.util.ArrayList;

public class CourseHistoryAdapter extends BaseAdapter{
	
	private Context mContext;
	private Resources res ;
	private LayoutInflater inflater;
	private ArrayList<CourseHistoryBean.Data.CourseHistory> course_data; 
	
	public CourseHistoryAdapter(Context context,ArrayList<CourseHistoryBean.Data.CourseHistory> course_data){
		this.mContext = context;
		this.course_data = course_data ;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
	}
	
	public ArrayList<CourseHistoryBean.Data.CourseHistory> getCourse_data() {
		// Returns the same list object the adapter reads, so in-place edits only show after
		// notifyDataSetChanged.
		return course_data;
	}

	public void setCourse_data(ArrayList<CourseHistoryBean.Data.CourseHistory> course_data){
		this.course_data = course_data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return course_data.size();
	}

	@Override
	public Object getItem(int position) {
		return course_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null ;
			if(convertView == null){
				holder = new Holder();
				// Inflating with the parent but attachToRoot false gives the row layout params
				// that suit the list, while leaving the attaching to the list itself.
				convertView = inflater.inflate(R.layout.item_course_history, parent,false);
				holder.course_title = (TextView) convertView.findViewById(R.id.course_title);
				holder.course_introduce = (TextView) convertView.findViewById(R.id.course_introduce);
				holder.course_order_time = (TextView) convertView.findViewById(R.id.course_order_time);
				holder.course_sn = (TextView) convertView.findViewById(R.id.course_sn);
				holder.course_price = (TextView) convertView.findViewById(R.id.course_price);
				holder.course_old_price = (TextView) convertView.findViewById(R.id.course_old_price);
				// Done only when the view is first inflated; the paint's other flags stay.
				holder.course_old_price.getPaint().setStrikeThruText(true);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			CourseHistoryBean.Data.CourseHistory course = course_data.get(position) ;
			holder.course_title.setText(course.getTitle());
			holder.course_introduce.setText(course.getIntroduce());
			// The order number and time go through String.format with patterns from resources, so
			// each string resource needs a placeholder for its value to appear.
			holder.course_sn.setText(String.format(res.getString(R.string.order_sn), course.getOrder_sn()));
			// The current and old prices are set as the raw values returned by the getters, with
			// no format pattern.
			holder.course_price.setText(course.getPrice());
			holder.course_old_price.setText(course.getOld_price());
			holder.course_order_time.setText(String.format(res.getString(R.string.order_time), course.getAdd_time()));
			
		return convertView;
	}
	
	private class Holder {

		public TextView course_title;
		public TextView course_introduce;
		public TextView course_order_time;
		public TextView course_sn;
		public TextView course_price;
		public TextView course_old_price;

	}

}
