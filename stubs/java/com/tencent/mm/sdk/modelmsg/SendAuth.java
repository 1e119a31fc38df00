// Stand-in for the WeChat SDK's SendAuth: only the auth answer (Resp with the code) is used.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {
	public static class Resp extends BaseResp {
		public String code;
	}
}
