/*
 * Binds sale-listing courses to item_course rows: title, introduction, lesson time, current and
 * struck-through old price in the money pattern, a remaining-stock line partly in red, and a cover
 * image loaded by Glide. The red span and the resources are prepared once in the constructor and
 * reused on every bind. setCourse_data replaces the list and refreshes. The list must be non-null
 * because getCount reads its size directly.
 */
package com.valrotec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valrotec.bean.CourseBean;
import com.welvolio.R;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter{
	
	private Context mContext;
	private Resources res ;
	private LayoutInflater inflater;
	private ArrayList<CourseBean.Data.Course> course_data;
	/**
	 * One span instance, built from R.color.red, is attached to every row's remaining-stock text.
	 */
	private ForegroundColorSpan colorspan;
	
	public CourseListAdapter(Context context,ArrayList<CourseBean.Data.Course> course_data){
		this.mContext = context;
		this.course_data = course_data ;
		inflater = LayoutInflater.from(context);
		res = context.getResources();
		colorspan = new ForegroundColorSpan(res.getColor(R.color.red));
	}
	
	public ArrayList<CourseBean.Data.Course> getCourse_data() {
		return course_data;
	}

	public void setCourse_data(ArrayList<CourseBean.Data.Course> course_data){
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
				convertView = inflater.inflate(R.layout.item_course, parent,false);
				holder.course_title = (TextView) convertView.findViewById(R.id.course_title);
				holder.course_img = (ImageView) convertView.findViewById(R.id.course_img);
				holder.course_introduce = (TextView) convertView.findViewById(R.id.course_introduce);
				holder.course_lesson_time = (TextView) convertView.findViewById(R.id.course_lesson_time);
				holder.course_price = (TextView) convertView.findViewById(R.id.course_price);
				holder.course_old_price = (TextView) convertView.findViewById(R.id.course_old_price);
				// Set only when the row is inflated; recycled rows keep the strike-through flag on
				// their paint.
				holder.course_old_price.getPaint().setStrikeThruText(true);
				holder.course_remaining = (TextView) convertView.findViewById(R.id.course_remaining);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			CourseBean.Data.Course course = course_data.get(position);
			holder.course_title.setText(course.getTitle());
			holder.course_introduce.setText(course.getIntroduce());
			holder.course_lesson_time.setText(course.getLesson_time());
			holder.course_price.setText(String.format(res.getString(R.string.money), course.getPrice()));
			holder.course_old_price.setText(String.format(res.getString(R.string.money), course.getOld_price()));
			// Text from index 5 to the end is colored, and the first five characters keep the
			// default color; for example, a 9-character result gets its last 4 colored. The
			// formatted text must be at least 5 characters long, or setSpan throws.
			SpannableString spannableString = new SpannableString(String.format(res.getString(R.string.remaining), course.getStore()));
			spannableString.setSpan(colorspan, 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.course_remaining.setText(spannableString);
			// Glide runs with the application context, so the load does not depend on an activity.
			// The default drawable shows while loading and on failure. Loading into a recycled
			// ImageView replaces the request started for its previous row.
			Glide.with(
					mContext.getApplicationContext())
					.load(course.getImg())
					.placeholder(R.drawable.commdity_default)
					.error(R.drawable.commdity_default)
					.into(holder.course_img);
		return convertView;
	}
	
	private class Holder {

		public TextView course_title;//标题
		public TextView course_introduce;//简介
		public TextView course_lesson_time;//课时
		public TextView course_price;//现价
		public TextView course_old_price;//原价
		public TextView course_remaining;//剩余多少
		public ImageView course_img ;
	
	}

}
