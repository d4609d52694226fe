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

public class MediaQueryPathListCommunicator extends RawCommunicator {
	private int key=-1;
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		key = jsonObj.getInt("key");
		LogUtil.log_d("MediaQueryPathListCommunicator--》调用 获取多媒体文件路径列表 接口。。。。。。");
	}
	@Override
	public boolean execute() throws JSONException, IOException {
		if(key!=-1){
			MediaUtils.backupMediaByKey(context, is, out, key);
		}else{
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

}
