/*
 * Lists every number of the contact named in Common.iCallName and calls whichever number is
 * tapped. The numbers come from a sticky ContactsDetailsMessage when one has been posted, and
 * otherwise from Common.iCallNumber. The static call helper is also used by CallLogDetail.
 */
package com.valrotec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotec.bean.ContactsDetailsMessage;
import com.welvolio.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Contact detail: the contact in Common.iCallName/iCallNumber with all its numbers; a tapped number is called.
 */
public class ContactDetail extends Activity implements AdapterView.OnItemClickListener {

	private ArrayList<String> mNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		((TextView) findViewById(R.id.contact_detail_name)).setText(Common.iCallName);
		// The sticky event is removed as it is read, so a later opening without a new event falls
		// back to iCallNumber.
		ContactsDetailsMessage message = EventBus.getDefault().removeStickyEvent(ContactsDetailsMessage.class);
		if (message != null && message.getKaguPhones().getPhoneNumList() != null && message.getKaguPhones().getPhoneNumList().length() > 0) {
			// The phone list is split on "/", so "a/b" becomes two rows.
			mNumbers.addAll(Arrays.asList(message.getKaguPhones().getPhoneNumList().split("/")));
		} else if (Common.iCallNumber.length() > 0) {
			mNumbers.add(Common.iCallNumber);
		}
		ListView numbers = (ListView) findViewById(R.id.contact_detail_numbers);
		numbers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNumbers));
		numbers.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		call(this, Common.iCallName, mNumbers.get(position));
	}

	/** Calls the number by CallLogAdapter.submitCall's rule. */
	static void call(Activity activity, String name, String number) {
		// Sets the shared call target before submitCall, so Common.iCallName and iCallNumber hold
		// this call's name and number, and CallWaitActivity later reads them.
		Common.iCallName = name;
		Common.iCallNumber = number;
		new CallLogAdapter(null, activity).submitCall();
	}
}
