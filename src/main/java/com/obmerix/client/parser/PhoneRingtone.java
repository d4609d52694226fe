package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.MediaUtils;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 根据音乐路径设置铃声
 * 
 */
public class PhoneRingtone extends RawCommunicator{

	private int type;
	private String path;
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		boolean flag = MediaUtils.setRingtone(context, type, path);
		CommonHelper.operResponse(flag, out);
		return true;
	}

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.context = mContext;
		this.is = is;
		this.out = out;
		type = jsonObj.getInt("type");
		path = jsonObj.getString("path");
		LogUtil.log_d("PhoneRingtone--》根据音乐路径以及类型设置成手机铃声");
	}
}
