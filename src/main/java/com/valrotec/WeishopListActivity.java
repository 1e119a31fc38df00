/*
 * Lists four shopping sites. Tapping one stores its address in the shared field Common.iWeiShopUrl
 * and opens WeishopActivity, which reads that field in its onCreate to pick the page.
 */
package com.valrotec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvolio.R;

/**
 * @ClassName com.valrotec.WeishopListActivity
 *
 */
public class WeishopListActivity extends Activity implements View.OnClickListener{

	/**
	 * Rows of the list, each with this activity as its click listener.
	 */
	private LinearLayout mlay58,mlayMy,mlayTaobao,mlaySuning;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weishop_list);
		mlay58=(LinearLayout) findViewById(R.id.lay_58);
		mlay58.setOnClickListener(this);
		mlayMy=(LinearLayout) findViewById(R.id.lay_weidian_download);
		mlayMy.setOnClickListener(this);
		mlayTaobao=(LinearLayout) findViewById(R.id.lay_taobao);
		mlayTaobao.setOnClickListener(this);
		mlaySuning=(LinearLayout) findViewById(R.id.lay_suning);
		mlaySuning.setOnClickListener(this);
		
		((TextView)findViewById(R.id.index_left_tx2)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.index_center_tx2)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.index_center_tx2)).setText("\ufffd\u0333\ufffd");
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Each case must set Common.iWeiShopUrl before startActivity, since WeishopActivity reads
		// it when it is created; the last value set wins.
		switch (v.getId()) {
		case R.id.lay_58:
			Common.iWeiShopUrl = "http://fs.58.com/";
			startActivity(new Intent(this,WeishopActivity.class));
			break;
		case R.id.lay_taobao:
			Common.iWeiShopUrl = "http://www.taobao.com/";
			startActivity(new Intent(this,WeishopActivity.class));
			break;
		case R.id.lay_suning:
			Common.iWeiShopUrl = "http://www.suning.com/";
			startActivity(new Intent(this,WeishopActivity.class));
			break;
		case R.id.lay_weidian_download:
			Common.iWeiShopUrl = "http://weidian.koudai.com/weidian_offical_PC";
			startActivity(new Intent(this,WeishopActivity.class));
			break;
			

		// Clicks from any other view ID are ignored.
		default:
			break;
		}
		
	}

}
