// Stand-in for the WeChat SDK's WXAPIFactory. handleIntent reads these extras:
//   "wx_errcode" (int): an auth answer -> onResp(SendAuth.Resp) with errCode = it and code = "wx_code" (String);
//   otherwise "wx_req" (boolean true): a request -> onReq(BaseReq). Anything else: returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final String EXTRA_ERRCODE = "wx_errcode";
	public static final String EXTRA_CODE = "wx_code";
	public static final String EXTRA_REQ = "wx_req";

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent.hasExtra(EXTRA_ERRCODE)) {
					SendAuth.Resp resp = new SendAuth.Resp();
					resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, 0);
					resp.code = intent.getStringExtra(EXTRA_CODE);
					handler.onResp(resp);
					return true;
				}
				if (intent.getBooleanExtra(EXTRA_REQ, false)) {
					handler.onReq(new BaseReq());
					return true;
				}
				return false;
			}
		};
	}
}
