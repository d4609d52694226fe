package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 获取屏幕状态
 * 
 */
public class ScreenStateCommunicator extends RawCommunicator{


	@Override
	public void init(Context mContext, InputStream is, OutputStream out, JSONObject jsonObj)  throws JSONException {
		super.init(mContext,is, out, jsonObj);
		this.is = is;
		this.out = out;
		context = mContext;
		LogUtil.log_d("ScreenStateCommunicator--》调用 获取屏幕状态 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		boolean state = CommonHelper.isScreenOn(context);
		 JSONObject json = new JSONObject();
		 json.put("state", state?"on":"off");
		 out.write(Converter.transfer(json.toString().getBytes(), true));
		return true;
	}
}
