/*
 * Probes one candidate server base URL by posting login details to its proxy.php in the
 * background. Several tasks can run with different URLs and num labels. The first one to get a
 * non-empty reply while the shared Common.mMutex is still true clears that flag, records its URL
 * as Common.ADVERTISEURL and saves the user info. The parameters are read from Common statics in
 * the constructor, so those must be set before the task is created.
 */
package com.valrotec.http;

import android.os.AsyncTask;

import com.valrotec.Common;
import com.valrotec.VIVOApplication;
import com.valrotec.utils.LogUtil;
import com.ixronor.utils.MD5;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class MyAsynTask extends AsyncTask<String, Integer, String> {
	Map requestParams = new HashMap();
    
    private String mRequsetUrl = "";
    private int mNum;
    
    public MyAsynTask(String requsetUrl,int num) 
    {
        this.mRequsetUrl = Common.replaceBlank(requsetUrl);
        this.mNum = num;
        
        String phoneNumber = Common.iMyPhoneNumber;
        String password = Common.iPassword;
        
        requestParams.put("mobile", phoneNumber);
        requestParams.put("password", password);
        requestParams.put("softid", Common.iAgentId);
        // A HashMap keeps the last value put for a key, so "platform" ends up as "android" while
        // "version" stays empty.
        requestParams.put("platform", "");
        requestParams.put("version", "");
        
        requestParams.put("platform", "android");
        requestParams.put("multiAgent", Common.iMultiAgent);
        requestParams.put("model", Common.iModel);
        requestParams.put("imei", Common.iIMSI);
        requestParams.put("apiurl", Common.iServiceUrlNormalPRO);
        requestParams.put("act", "login");
        
        try {
			// The digest covers phone + agent id + password + a fixed suffix. If MD5 is
			// unavailable, the exception is printed and the request goes out without an "md5" key.
			String md5 = MD5.getMD5(phoneNumber+Common.iAgentId+password+"ysw");
			requestParams.put("md5",md5);
		} catch (NoSuchAlgorithmException e) {			
			e.printStackTrace();
		}
	}
	@Override
	protected String doInBackground(String... params) {		
		HttpOperation httpOperation = new HttpOperation();
		String url = mRequsetUrl+"/proxy.php";
		String result = httpOperation.postRequestTest(url, requestParams,VIVOApplication.getInstance().mContext);
		LogUtil.e("NUM :"+mNum +" URL :"+mRequsetUrl+"/proxy.php"+" RETURN :"+result);
		// A null or empty reply counts as failure. Only a task that succeeds while mMutex is still
		// true updates ADVERTISEURL, so later successes leave the chosen URL alone.
		if (result != null && result.length()>0 && Common.mMutex)
		{
			Common.mMutex = false;
			Common.ADVERTISEURL = mRequsetUrl;
			Common.saveUserInfo(VIVOApplication.getInstance().mContext);
			LogUtil.e("--------------------- NUM :"+mNum +" USE_URL :"+Common.ADVERTISEURL+"--------------------");
		}
		
		// The task always returns null; the result is kept only through the Common fields set
		// above.
		return null;
	}

}
