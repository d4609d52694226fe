package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.SmsUtils;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 根据数据的ID信息来修改彩信的状态
 * 
 */
public class MmsUpdateById extends RawCommunicator{
	private String id;
	private String read;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		if(id != null && !"".equals(id) && (read.equals("0")||read.equals("1"))) {
			boolean isSuccess = SmsUtils.updMmsbyId(context, out, is, id, read);
			CommonHelper.operResponse(isSuccess,out);
		} else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.context = mContext;
		this.is = is;
		this.out = out;
		this.id = jsonObj.getString("id");
		this.read = jsonObj.getString("read");
		LogUtil.log_d("MmsUpdateById--》调用 根据数据ID修改彩信状态 接口。。。。。。");
	}

}
