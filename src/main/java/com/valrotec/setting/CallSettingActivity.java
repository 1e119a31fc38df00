/*
 * Shows one checkbox bound to Common.iDialerTipSound and saves the whole user info on every
 * toggle.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.valrotec.Common;
import com.welvolio.R;

/**
 * Call settings: the dial-key sound switch (Common.iDialerTipSound, 0 = sound on), saved with the user info.
 */
public class CallSettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_setting);
		CheckBox sound = (CheckBox) findViewById(R.id.call_setting_sound);
		// Checked means 0. Any other stored value shows as unchecked.
		sound.setChecked(Common.iDialerTipSound == 0);
		// The listener is attached after setChecked, so the initial state does not trigger a save.
		sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking always stores 1, whatever nonzero value was there before.
				Common.iDialerTipSound = isChecked ? 0 : 1;
				Common.saveUserInfo(CallSettingActivity.this);
			}
		});
	}
}
