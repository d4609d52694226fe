package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 屏幕开启操作
 * 
 */
public class ScreenWakeLockCommunicator extends RawCommunicator{
	
	boolean wake=false;

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.is = is;
		this.out = out;
		context = mContext;
		wake = jsonObj.getBoolean("state");
		LogUtil.log_d("ScreenWakeLockCommunicator--》调用 屏幕开启 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		if(wake){
			PhoneInfoUtil.wakeScreen(context);
		} else{
			PhoneInfoUtil.lockScreen(context);
		}
		CommonHelper.operResponse(true, out);
		return true;
	}

}
