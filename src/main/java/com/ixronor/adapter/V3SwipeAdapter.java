/*
 * Shows order history rows that can be swiped to reveal a delete panel. getView wraps each row's
 * content and menu views in a SwipeItemLayout, then fills in the image, order number, platform
 * price, saved amount and order time. Tapping delete sends a signed delete request for that order.
 * On a success code the adapter asks the hosting V3OrderHistoryActivity to reload the list, so the
 * adapter must be built with that activity as its context.
 */
package com.ixronor.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.PririVo.R;
import com.bumptech.glide.Glide;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixronor.activity.V3OrderHistoryActivity;
import com.ixronor.bean.OrderHistoryBean;
import com.ixronor.commonValues.CommonValues;
import com.ixronor.ui.GlideRoundTransform;
import com.ixronor.ui.SwipeItemLayout;
import com.ixronor.utils.MD5;

import java.math.BigDecimal;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class V3SwipeAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderHistoryBean.Data.GoodData> orders;
    private Resources res;

    public V3SwipeAdapter(Context mContext, List<OrderHistoryBean.Data.GoodData> orders) {
        super();
        this.orders = orders;
        this.mContext = mContext;
        this.res=mContext.getResources();

    }
    /**
     * Replaces the whole list rather than appending to it, then refreshes; a null list shows zero
     * rows.
     */
    public void updateData(List<OrderHistoryBean.Data.GoodData> orders){
        this.orders=orders;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders != null ? orders.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no guard for a null list.
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // menuView is the delete panel and contentView the row content. The holder reads each from
            // its own inflated view, then both go inside the SwipeItemLayout, which is what gets
            // tagged and recycled.
            View menuView = LayoutInflater.from(mContext).inflate(R.layout.test2, parent, false);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.v3_order_history_item_layout, parent, false);
            // 初始化holer
            holder = new ViewHolder();
            holder.touxiangIv = (ImageView) contentView.findViewById(R.id.youhui_goodslist_item_icon_iv);
            holder.orderNumTv= (TextView) contentView.findViewById(R.id.order_list_order_num_tv);
            holder.titleTv= (TextView) contentView.findViewById(R.id.youhui_goodslist_item_title_tv);
            holder.priceTv=(TextView)contentView.findViewById(R.id.youhui_goodslist_item_teal_price_tv);
            holder.discountTv=(TextView)contentView.findViewById(R.id.order_list_discount_tv);
            holder.castTv=(TextView)contentView.findViewById(R.id.order_list_cast_tv);
            holder.timeTv = (TextView) contentView.findViewById(R.id.youhui_goodslist_item_discount_tv);
            holder.deleteIv= (RelativeLayout) menuView.findViewById(R.id.log_delete_iv);
            holder.mIvLabel =(ImageView) contentView.findViewById(R.id.youhui_goodslist_item_label_iv);


            convertView = new SwipeItemLayout(contentView, menuView, null, null);
            // 赋值holer
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrderHistoryBean.Data.GoodData goodData = orders.get(position);
        OrderHistoryBean.Data.GoodData.Goods goods = goodData.getGoods();
        // The image is centre-cropped and passed through GlideRoundTransform with 15 as its
        // argument; the default drawable shows while loading and on failure.
        Glide.with(mContext.getApplicationContext()).load(goods.getItempic()).centerCrop().placeholder(R.drawable.commdity_default).error(
                R.drawable.commdity_default).transform(new GlideRoundTransform(mContext.getApplicationContext(),15)).into(holder.touxiangIv);
        holder.orderNumTv.setText(String.format(res.getString(R.string.order_sn),goodData.getOrderSn()));
        // Set on every bind; the flag stays on the recycled view's paint.
        holder.orderNumTv. getPaint().setFakeBoldText(true);
        holder.titleTv.setText("      "+goods.getTitle());

        // Any type other than 1, 2, 4 and 5, including 3, shows the jd price text and label.
        switch (goodData.getItem_type()){
            case 1:
                holder.priceTv.setText(res.getString(R.string.tmalllprice)+goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tm);
                break;
            case 2:
                holder.priceTv.setText(res.getString(R.string.tbprice)+goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_tb);
                break;
            case 4:
                holder.priceTv.setText(res.getString(R.string.pddprice)+goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_pdd);
                break;
            case 5:
                holder.priceTv.setText(res.getString(R.string.wph_price)+goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_wph);
                break;
            default:
                holder.priceTv.setText(res.getString(R.string.jdprice)+goods.getItemfee());
                holder.mIvLabel.setBackgroundResource(R.drawable.icon_jd);
                break;
        }
        // The saved amount is the original fee minus the discounted fee; if the fees are the text
        // 59.90 and 49.90, the result is 10.00, with the two decimal places kept.
        BigDecimal b1 = new BigDecimal(goods.getItemfee());
        BigDecimal b2 = new BigDecimal(goods.getItemfee2());
        BigDecimal cast= b1.subtract(b2);
        holder.discountTv.setText(String.format(res.getString(R.string.already_discounted_amount),cast));
        // Hidden on every bind, so no row ever shows it.
        holder.castTv.setVisibility(View.GONE);
        // addTime is in seconds.
        String dateToString = getDateToString(goodData.getAddTime() * 1000, "yyyy-MM-dd HH:mm:ss");
        holder.timeTv.setText(String.format(res.getString(R.string.order_time),dateToString));
        // A new listener is set on each bind and captures this row's goodData, so a recycled row
        // deletes the order it shows now, not the one it was created for.
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                deleteOrder(String.valueOf(goodData.getId()));

            }

        });



        return convertView;
    }



    class ViewHolder {
        //初始化holer中的控件
        public ImageView touxiangIv;
        public TextView orderNumTv;
        TextView titleTv;
        TextView discountTv;
        TextView priceTv;
        public TextView castTv;
        ImageView typeIv;
        ImageView moreBtn;
        public RelativeLayout moreRl;
        public TextView timeTv;
        public RelativeLayout deleteIv;
        public ImageView mIvLabel;

    }

    private void deleteOrder(String id){

        try {
            // The timestamp is in seconds and is used both in the signature and as the time
            // parameter, so both carry the same value.
            String time = Long.toString(System.currentTimeMillis() / 1000);
            // The signed text is the parameters in alphabetical key order joined as a query
            // string, followed directly by the time and the key; the same values are sent as
            // params below.
            String token = MD5.getMD5("act=delete&agent_id=" + CommonValues.iAgentId + "&id=" + id + "&mobile=" + CommonValues.iMyPhoneNumber + time + CommonValues.iKey);
            // Tagging the request with this adapter lets it be cancelled by that tag; with
            // NO_CACHE the response is neither read from nor written to the cache, despite the
            // cache key.
            OkGo.<String>post(CommonValues.BASEURL+"/api/v1/exchange")
                    .tag(this)
                    .cacheKey("commdityList")
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("mobile", CommonValues.iMyPhoneNumber)
                    .params("act", "delete")
                    .params("id", String.valueOf(id))
                    .params("agent_id", CommonValues.iAgentId)
                    .params("time", time)
                    .params("token", token)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                String rspString = response.body();
                                JSONObject jsonObject = new JSONObject(rspString);
                                // getString throws JSONException when code or msg is absent; the
                                // catch below only logs it and shows no toast.
                                String codeString = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // Only code 000000 counts as success. Both branches show the
                                // server's msg, but only success reloads through the activity,
                                // which throws ClassCastException if the context is not a
                                // V3OrderHistoryActivity.
                                if (codeString.equals("000000")) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                    ((V3OrderHistoryActivity) mContext).getHistoryList();

                                } else {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onError(Response<String> response) {
                            // Failures show the network message and leave the list as it is.
                            super.onError(response);
                            Toast.makeText(mContext, R.string.network_problem, Toast.LENGTH_SHORT).show();

                            String s = response.body();


                        }

                    });
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the request is never sent and the user sees nothing.
            e.printStackTrace();
        }

    }


    /**
     * Formats epoch milliseconds with the given pattern in the device's default time zone and
     * locale, creating a new SimpleDateFormat on each call.
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

}
