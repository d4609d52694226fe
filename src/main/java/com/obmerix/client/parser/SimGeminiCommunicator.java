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
 * 判断双卡是否存在
 * 
 */
public class SimGeminiCommunicator extends RawCommunicator{

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.is = is;
		this.out = out;
		context = mContext;
		LogUtil.log_d("SimGeminiCommunicator--》调用 判断手机是否是双卡 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		JSONObject jsonObject = new JSONObject();
		if(CommonHelper.phone != null){
			jsonObject = CommonHelper.phone.getCardInfo(context);
			jsonObject.put("sim_gemini", true);
		} else{
			jsonObject.put("sim_gemini", false);
		}
		out.write(Converter.transfer(jsonObject.toString().getBytes(), true));
		out.flush();
		return true;
	}


}
