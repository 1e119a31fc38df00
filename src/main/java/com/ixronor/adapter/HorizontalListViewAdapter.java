/*
 * Supplies rows for a horizontal list from one of two lists, commodity models or categories. The
 * constructor picks the list and the mode, and getCount and getView both read that mode. Each row
 * shows an icon loaded by Glide and a name taken from whichever list was given.
 */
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
import com.ixronor.bean.CommdityBean;

import java.util.List;

public class HorizontalListViewAdapter extends BaseAdapter{
	List<CommdityBean.Data.Model> mData;
	List<CommdityBean.Catergory> cate;
    Context mContext;
    /**
     * 0 uses mData; the category constructor sets 1, and any non-zero value is treated as category
     * mode.
     */
    int type = 0;
    /**
     * Shared across calls and reassigned by getView on each call, so it only holds the holder of
     * the row bound last.
     */
    private ViewHolder vh = new ViewHolder();
    
    public HorizontalListViewAdapter(Context context,List<CommdityBean.Data.Model> model){
        mData = model;
        this.mContext = context;
    }
    
    public HorizontalListViewAdapter(Context context,List<CommdityBean.Catergory> cate, int type){
        this.cate = cate;
        this.mContext = context;
        this.type = 1;
    }

	@Override
	public int getCount() {
		int count=0;
		// A missing list in the active mode counts as zero rows rather than failing.
		switch (type) {
			case 0:
				if(mData!=null){
					count =  mData.size();
				}
				break;
			default:
				if(cate!=null){
					count =  cate.size();
				}
				break;
			}
		return  count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hor2_list_item, null);
            // each row keeps its own holder
            vh = new ViewHolder();
            vh.icon = (ImageView) convertView.findViewById(R.id.hor_list_item_icon_iv);
            vh.name = (TextView) convertView.findViewById(R.id.hor_list_item_name_tv);
            convertView.setTag(vh);
           
        } else {
            vh = (ViewHolder) convertView.getTag();
            
        }
		
		
        switch (type) {
		case 0:
			 CommdityBean.Data.Model model = mData.get(position);
		     // Loading through the application context ties the image request to the app's
		     // lifetime rather than to an activity.
		     Glide.with(mContext.getApplicationContext()).load(model.getIcon()).into(vh.icon);
			 vh.name.setText(model.getName());
			break;
		default:
			 CommdityBean.Catergory the_one = cate.get(position);
		     Glide.with(mContext.getApplicationContext()).load(the_one.getPic()).into(vh.icon);
			 vh.name.setText(the_one.getName());
			break;
		}
		
		return convertView;
	}

	 private static class ViewHolder {
	        private ImageView icon;
	        private TextView name;
	    }


}
