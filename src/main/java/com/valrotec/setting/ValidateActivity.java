/*
 * Sets up the phone-number SMS code screen: it reads the account, number, password and car account
 * from the launching intent and binds the title, tip, code field and OK button from the layout.
 */
package com.valrotec.setting;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvolio.R;

public class ValidateActivity extends Activity {
    private EditText codeEditText;
    private Button btn_Ok;
    private String account = "";
    private String agentid = "";
    private String codeText = "";
    private String password = "";
    private String phonenumber = "";
    private String carAccount = "";
    private ProgressDialog progressDialog = null;
    private TextView mTitleView, mTipView;
    private int submitCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.validatecode);
        // The intent must carry a Bundle under "key"; without it bundle is null and onCreate
        // throws, while missing entries inside it just leave fields null.
        Bundle bundle = getIntent().getBundleExtra("key");
        account = bundle.getString("account");
        phonenumber = bundle.getString("number");
        password = bundle.getString("password");
        carAccount = bundle.getString("carAccount");
        // Title and tip come from string resources, so they follow the device language.
        mTitleView = (TextView) findViewById(R.id.app_title_center);
        mTitleView.setText(R.string.app_phone_number_validate);
        mTipView = (TextView) findViewById(R.id.validatecode_tip1);
        mTipView.setText(R.string.app_sms_code);
        codeEditText = (EditText) findViewById(R.id.validatecode_edit1);
        btn_Ok = (Button) findViewById(R.id.validatecode_btn_Ok);
        btn_Ok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }
}
