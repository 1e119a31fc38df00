// Stand-in for the WeChat SDK's WXAPIFactory: handleIntent turns an auth answer carried in the intent
// ("wx_errcode" int, "wx_code" String) into onResp(SendAuth.Resp).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (!intent.hasExtra("wx_errcode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_errcode", 0);
				resp.code = intent.getStringExtra("wx_code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
