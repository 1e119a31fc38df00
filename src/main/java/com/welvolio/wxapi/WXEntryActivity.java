/*
 * Receives WeChat SDK results, shows a short status toast and closes. When a login was requested
 * through Common.iWXAuthLogin and succeeded, the auth code goes to HttpClient.APP_CODE and an
 * access_token broadcast is sent. The flag is cleared after every response.
 */
package com.welvolio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.valrotec.Common;
import com.valrotec.http.HttpClient;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI api;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        	api = WXAPIFactory.createWXAPI(this, HttpClient.APP_ID, false);
        	api.registerApp(HttpClient.APP_ID);
            // handleIntent reads the SDK result in the launching intent and calls onReq or onResp
            // on this handler.
            api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance receives later results here, so the intent is replaced and handled the
		// same way.
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("test", "onResp onResp onResp resp.errCode = " + resp.errCode);

        String result = "";
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = "成功";
			if (Common.iWXAuthLogin) {
                // The cast to SendAuth.Resp happens only while the login flag is set, and an empty
                // code sends no broadcast.
                final String code = ((SendAuth.Resp) resp).code; //即为所需的code
    			if ( !TextUtils.isEmpty(code)) {
    				Log.e("test", "code received");
    				HttpClient.APP_CODE = code;
    				this.sendBroadcast(new Intent("access_token"));
    			}
    		}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "失败";
			break;
		default:
			result = "未知错误";
			break;
		}
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
        // Cleared on every outcome, so a later response only reads a code if another login sets
        // the flag again.
        Common.iWXAuthLogin = false;
		finish();
	}
}
