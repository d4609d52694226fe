package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImeiQueryCommunicator extends RawCommunicator {
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.out = out;
		LogUtil.log_d("ImeiQueryCommunicator--》调用 获取imei数据 接口。。。。。。");
	}

	@Override
	public boolean execute() throws JSONException, IOException {
		JSONObject jsonObj= new JSONObject();
		jsonObj.put("imei", PhoneInfoUtil.getImei(context));
		String jsonOut = jsonObj.toString();
		out.write(Converter.transfer(jsonOut.getBytes(), true));
		return true;
	}

}
