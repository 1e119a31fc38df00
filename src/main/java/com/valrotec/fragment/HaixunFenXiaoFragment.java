/*
 * Shows the distribution share title, description and link from Common, then fills the cash line
 * from a getCashData request for Common.iUser_id.
 */
package com.valrotec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.http.HttpRequestImpl;
import com.valrotec.http.OnDataArrivedListener;
import com.valrotec.http.modle.CommonData;
import com.welvolio.R;

/**
 * Distribution tab: the share title, text and link, and the user's cash data.
 */
public class HaixunFenXiaoFragment extends Fragment {

	private TextView mTvCash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fenxiao, container, false);
		((TextView) view.findViewById(R.id.fenxiao_title)).setText(Common.iWX_share_title);
		((TextView) view.findViewById(R.id.fenxiao_desc)).setText(Common.iWX_share_desc);
		((TextView) view.findViewById(R.id.fenxiao_link)).setText(Common.iWX_share_link);
		mTvCash = (TextView) view.findViewById(R.id.fenxiao_cash);
		// The answer arrives later through the listener. Until then, the cash view shows its
		// layout text.
		HttpRequestImpl.getCashData(Common.iUser_id, new OnDataArrivedListener<CommonData>() {
			@Override
			public void onDataArrived(CommonData data) {
				// The code is compared as the string "1". A null data map counts as failure, and
				// the server msg is shown instead.
				if ("1".equals(data.code) && data.data != null) {
					// The fenxiao_cash format takes cash, withdrawn and total in that order. A
					// missing key formats as null.
					mTvCash.setText(getString(R.string.fenxiao_cash, data.data.get("cash"), data.data.get("withdrawn"),
							data.data.get("total")));
				} else {
					mTvCash.setText(data.msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The answer can arrive after the fragment is detached, when getActivity is null
				// and no toast can be shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		return view;
	}
}
