package com.valrotec.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.welvolio.R;

/**
 * Help center: shows the HTML of the "content" extra.
 */
public class HelpCenterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		((TextView) findViewById(R.id.help_center_content)).setText(Html.fromHtml(getIntent().getStringExtra("content")));
	}
}
