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

public class MediaResumeCommunicator extends RawCommunicator {
	private String path ;
	private boolean notifySys = false;
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		path = jsonObj.getString("path");
		try{
			notifySys = jsonObj.getBoolean("notify_scan");
		}catch(Exception e){
			notifySys = true;
		}
		LogUtil.log_d("MediaResumeCommunicator -》 调用 -> 恢复多媒体文件 <- 接口！");
	}

	@Override
	public boolean execute() throws JSONException, IOException {
		
		int result = 0;
		try {
			result = MediaUtils.resumeAudioAndVideo(context, is, out, path,notifySys,true);
			if(result>0){
				CommonHelper.operResponse(true, out);
			}else{
				CommonHelper.operResponse(false, out);
			}

		} catch (Exception e) {
			CommonHelper.operResponse(false, out);
		}
		
	
		
		return true;
	}

}
