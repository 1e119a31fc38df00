/*
 * Shows the user's account, phone number and balance, all read from static fields of Common when
 * the screen is created. For monthly-package users, the package content text replaces the balance
 * when it is present. On start, and when the refresh button is tapped, a network status of
 * anything but 3 shows a no-network toast; status 3 resets mRequestNum to 0.
 */
package com.valrotec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvolio.R;

/**
 * 余额详情
 *
 */
public class BalanceActivity extends Activity {

    private String TAG = "BalanceActivity";

    private Button title_btn_back;// 返回
    TextView mTitleView;// 标题
    private Button title_btn_ok;// 确定
    TextView textView1;// 账号
    TextView textView2;// 号码
    TextView textView3;// 余额
    TextView textView4;
    TextView textView5;
    TextView textView6;

    private String mTime; // 查询时间
    private String mQueryFailMSG; // 查询失败消息
    private Handler mHandler;
    ProgressDialog mProgressDialog = null;
    private int mRequestNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance);
        mTitleView = (TextView) findViewById(R.id.app_title_center);
        mTitleView.setText(R.string.balance_title);

        textView1 = (TextView) findViewById(R.id.balance_textVew1);
        textView2 = (TextView) findViewById(R.id.balance_textVew2);
        textView3 = (TextView) findViewById(R.id.balance_textVew3);
        textView4 = (TextView) findViewById(R.id.balance_textVew4);
        textView5 = (TextView) findViewById(R.id.balance_textVew5);

        // These values are copied into the views once, in onCreate, so a later change to the
        // Common fields is not shown until the activity is created again.
        textView2.setText(Common.iMyPhoneNumber);
        textView1.setText(Common.iAccount);
        // 包月用户显示包月内容，没有则显示余额
        if (Common.iBaoyue == 1) {
            if (Common.iBycontent == null) {
                textView3.setText(Common.balance);
            } else {
                textView3.setText(Common.iBycontent);
            }
        } else {
            textView3.setText(Common.balance);
        }

        title_btn_back = (Button) findViewById(R.id.title_btn1);
        // Both title buttons get text and a listener but stay INVISIBLE; they keep their layout
        // space yet receive no taps until made visible.
        title_btn_back.setVisibility(View.INVISIBLE);
        title_btn_back.setText(R.string.app_back_tip);
        title_btn_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        title_btn_ok = (Button) findViewById(R.id.title_btn4);
        title_btn_ok.setVisibility(View.INVISIBLE);
        title_btn_ok.setText(R.string.app_refurbish_tip);
        title_btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Common
                        .isConnNetWork(BalanceActivity.this) != 3) {
                    Toast.makeText(
                            BalanceActivity.this,
                            getResources().getString(R.string.no_network),
                            3000).show();
                } else {
                    mRequestNum = 0;
                }
            }

        });

        // The same check runs once at creation, so opening the screen offline shows the toast at
        // once.
        if (Common.isConnNetWork(BalanceActivity.this) != 3) {
            Toast.makeText(BalanceActivity.this,
                    getResources().getString(R.string.no_network), 3000)
                    .show();
        } else {
            mRequestNum = 0;
        }
    }
}
