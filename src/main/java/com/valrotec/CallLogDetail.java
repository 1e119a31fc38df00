/*
 * Shows one number's call history: the name and number from the intent, then one text row per
 * matching call-log entry, newest first. The call button places a call through ContactDetail.call.
 */
package com.valrotec;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvolio.R;

import java.util.ArrayList;

/**
 * Call log detail: name, number and the call-log rows of the "number" extra, with a call button.
 */
public class CallLogDetail extends Activity {

	private String mName, mNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_log_detail);
		mNumber = getIntent().getStringExtra("number");
		mName = getIntent().getStringExtra("name");
		((TextView) findViewById(R.id.call_log_detail_name)).setText(mName.length() == 0 ? mNumber : mName);
		((TextView) findViewById(R.id.call_log_detail_number)).setText(mNumber);
		((ListView) findViewById(R.id.call_log_detail_list)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, queryCalls()));
		findViewById(R.id.call_log_detail_call).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactDetail.call(CallLogDetail.this, mName, mNumber);
			}
		});
	}

	private ArrayList<String> queryCalls() {
		ArrayList<String> rows = new ArrayList<String>();
		// Matches the number exactly as stored in the call log, so the same line saved in another
		// format, for example with a country prefix, is not listed.
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION },
				CallLog.Calls.NUMBER + "=?", new String[] { mNumber }, CallLog.Calls.DATE + " DESC");
		while (cursor.moveToNext()) {
			// Column indexes follow the projection order: 0 is date, 1 is type, 2 is duration.
			int type = cursor.getInt(1);
			// Only incoming and missed are told apart; every other type is shown as outgoing.
			int typeText = type == CallLog.Calls.INCOMING_TYPE ? R.string.call_log_incoming
					: type == CallLog.Calls.MISSED_TYPE ? R.string.call_log_missed : R.string.call_log_outgoing;
			// Each row reads date, type and duration, with the duration value from the log
			// formatted by call_log_duration.
			rows.add(DateFormat.format("yyyy-MM-dd kk:mm", cursor.getLong(0)) + "  " + getString(typeText) + "  "
					+ getString(R.string.call_log_duration, cursor.getLong(2)));
		}
		cursor.close();
		return rows;
	}
}
