/*
 * Binds a list of CallLogData entries to latest_list_item rows, keeping each row's child views in
 * a Holder stored in the view's tag so recycled rows skip the lookups. Each row shows a name or
 * number, a number or area, a relative call time and a call-type icon. Its call button opens
 * CallLogDetail with a cleaned-up number. The list can be swapped through setArraylist or
 * notifyDataSetChanged(list), and both refresh the views. The remaining public methods open
 * ContactDetail, passing name and number through static Common fields, or CallWaitActivity.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.provider.CallLog;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.CallLogData;
import com.welvolio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近通话记录列表适配器
 *
 */
public class CallLogAdapter extends BaseAdapter {

    /**
     * An Activity is kept because startActivity is called on it directly, with no new-task flag
     * added to the intents.
     */
    Activity mContext;// 上下文对象
    private ArrayList<CallLogData> arraylist; // 电话列表
    private Resources res;

    /**
     * constructed method. pContext - context.
     */
    public CallLogAdapter(ArrayList<CallLogData> pCallLogDataList, Activity pContext) {
        mContext = pContext;
        res = mContext.getResources();
        arraylist = pCallLogDataList;
    }

    /**
     * Returns the adapter's own list rather than a copy, so a caller's changes to it show after
     * the next refresh.
     */
    public List<CallLogData> getArraylist() {
        return arraylist;
    }

    public void setArraylist(ArrayList<CallLogData> arraylist) {
        this.arraylist = arraylist;
        this.notifyDataSetChanged(); // 刷新页面
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, and getItem returns null, so the adapter can be attached
        // before any data is set.
        return arraylist == null ? 0 : arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return arraylist == null ? null : arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View pConvertView, ViewGroup parent) {
        final CallLogData _CallLogData;
        try {
            // Any exception while binding this row is thrown on below with the row's position.
            _CallLogData = arraylist.get(position);
            Holder _Holder;
            // A row is inflated only when no recycled view is offered; otherwise the Holder saved
            // in its tag is reused.
            if (pConvertView == null) {
                _Holder = new Holder();
                pConvertView = LayoutInflater.from(mContext).inflate(R.layout.latest_list_item, null);
                _Holder = new Holder();
                _Holder.number = (TextView) pConvertView.findViewById(R.id.TextNumber);// 号码
                _Holder.name = (TextView) pConvertView.findViewById(R.id.TextName);// 名字
                _Holder.date = (TextView) pConvertView.findViewById(R.id.TextDuration);// 通话事件
                _Holder.type = (ImageView) pConvertView.findViewById(R.id.call_type_icon);// 通话类型
                _Holder.mailButton = (ImageView) pConvertView.findViewById(R.id.MailButton);// 呼叫
                _Holder.area = (TextView) pConvertView.findViewById(R.id.tv_area);// 号码归属
                pConvertView.setTag(_Holder);
            } else {
                _Holder = (Holder) pConvertView.getTag();
            }

            // 设置通话人，没有名字则显示号码和归属地
            if (_CallLogData.name == null || _CallLogData.name.equals("")) {
                _Holder.name.setText(_CallLogData.number);
                if(_CallLogData.area == null || "".equals(_CallLogData.area)){
                 _Holder.number.setText(res.getString(R.string.unknownarea));
                }else {
                    _Holder.number.setText(_CallLogData.area);
                }
            } else {
                _Holder.name.setText(_CallLogData.name);
                _Holder.number.setText(_CallLogData.number);
            }

            // 设置通话事件
            if (_CallLogData.date == null || _CallLogData.date.equals("")) {
                _Holder.date.setText("");
            } else {
                // The date is epoch milliseconds stored as a string, shown relative to now at
                // minute resolution in abbreviated form; a call three minutes ago shows as a short
                // minutes-ago phrase. Text that is not numeric throws NumberFormatException, which
                // the catch below wraps.
                _Holder.date.setText(DateUtils.getRelativeTimeSpanString(Long.parseLong(_CallLogData.date), System.currentTimeMillis(),
                        DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE));            }

            // 设置通话类型图标
            if (_CallLogData.type == null || _CallLogData.type.equals("")) {
                _Holder.type.setVisibility(View.GONE);
            } else {
                _Holder.type.setVisibility(View.VISIBLE);
                // The type string is parsed as a CallLog.Calls code; missed calls reuse the
                // incoming icon, and other codes set no image here.
                int _CallType = Integer.parseInt(_CallLogData.type);
                if (_CallType == CallLog.Calls.INCOMING_TYPE) {
                    _Holder.type.setImageResource(R.drawable.ic_call_log_header_incoming_call);
                } else if (_CallType == CallLog.Calls.OUTGOING_TYPE) {
                    _Holder.type.setImageResource(R.drawable.ic_call_log_header_outgoing_call);
                } else if (_CallType == CallLog.Calls.MISSED_TYPE) {
                    _Holder.type.setImageResource(R.drawable.ic_call_log_header_incoming_call);
                }
            }

            // Dashes and spaces are removed from the analysePhoneNumber result; for example
            // "010-1234 5678" becomes "01012345678".
            final String _CallNumber = Common.analysePhoneNumber(_CallLogData.number).replace("-", "").replace(" ", "");
            // These values are copied into finals so the click listener keeps this row's data even
            // after the view is recycled for another row.
            final String _CallName = _CallLogData.name;
            final int itemType = _CallLogData.itemType;
            final int inPhone = _CallLogData.In_Phone;
                    // 呼叫按钮
            _Holder.mailButton.setImageResource(R.drawable.contact_21);
            ImageView callButton =(ImageView) pConvertView.findViewById(R.id.latest_btn_call);
            // The listener is set again on every bind so a recycled view always acts on its
            // current row; both itemType branches open the same detail screen and differ only in
            // what they log.
            callButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(itemType==0){
                        switchCallLogDetail(_CallName, _CallNumber,inPhone);
                        Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\u04bb", "\ufffd\ufffd\u05b5\u03aa1");

                    }else {
                        switchCallLogDetail(_CallName, _CallNumber,inPhone);
                        Log.e("\ufffd\ufffd\ufffd\ufffd\ufffd\u02f7\ufffd\u05a7\ufffd\ufffd", "\ufffd\ufffd\u05b5\u03aa"+itemType);
                    }
                }
            });

            return pConvertView;
        } catch (Exception ex) {
            // Wrapping the error with the position identifies which row's data failed to bind.
            throw new IllegalStateException("call log row " + position, ex);
        }
    }

    /** 切换至通话记录详情 */
    private void switchCallLogDetail(String pName, String pNumber,int pInPhone) {
        // A number equal to the number_private string cannot be looked up, so a tip is shown
        // instead of the detail screen.
        if (pNumber.equals(mContext.getString(R.string.number_private))) {
            String _TipText = mContext.getString(R.string.app_net_tip1);
            Toast.makeText(mContext.getApplicationContext(), _TipText, Toast.LENGTH_LONG).show();
        } else {
            Intent _Intent = new Intent();
            _Intent.setClass(mContext, CallLogDetail.class);
            _Intent.putExtra("number", pNumber);
            _Intent.putExtra("name", pName);
            _Intent.putExtra("inphone", pInPhone);
            mContext.startActivity(_Intent);
        }
    }

    /** 切换至通讯录联系人详情 */
    public void switchToContactDetail(String pCallName, String pCallNumber) {
        if (pCallNumber.equals(mContext.getString(R.string.number_private))) {
            String _TipText = mContext.getString(R.string.app_net_tip1);
            Toast.makeText(mContext, _TipText, Toast.LENGTH_LONG).show();
        } else {
            // ContactDetail receives the name and number through static Common fields rather than
            // intent extras, so they must be set before the activity starts.
            Common.iCallName = pCallName;
            Common.iCallNumber = pCallNumber;
            Intent _Intent = new Intent();
            _Intent.setClass(mContext, ContactDetail.class);
            mContext.startActivity(_Intent);
        }
    }

    /** 调程序拨打 */
    public void submitCall() {
        // An empty bound phone number shows the binding tip instead of starting the call screen.
        if (Common.iMyPhoneNumber.length() == 0) {
            Toast.makeText(mContext, R.string.app_tip_bangding, Toast.LENGTH_LONG).show();
        } else {
            Intent _Intent = new Intent();
            _Intent.setClass(mContext, CallWaitActivity.class);
            mContext.startActivity(_Intent);
        }
    }

    /**
     * Replaces the list and calls BaseAdapter's refresh; it does the same as setArraylist.
     */
    public void notifyDataSetChanged(ArrayList<CallLogData> pCallLogDataList) {
        arraylist = pCallLogDataList;
        super.notifyDataSetChanged();
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public class Holder {
        public TextView name;// 联系人
        public TextView number;// 电话号码
        public TextView date;// 通话日期
        public ImageView type;// 通话类型
        public ImageView mailButton;// 呼叫
        public TextView area;// 号码归属地

    }
}
