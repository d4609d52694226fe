package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PhoneRoot extends RawCommunicator{
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		int isroot = 0;
		String[] root ={"/sbin/","/system/bin/","/system/xbin/","/data/local/xbin/","/data/local/bin/","/system/sd/xbin/"};
		for(String fd:root){
			File f = new File(fd+"su");
			if(f.exists()){
				isroot = 1;
				break;
			}
		}
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("root", isroot);
		String str = jsonObj.toString();
		out.write(Converter.transfer(str.getBytes(), true));
		return false;
	}
	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,JSONObject jsonObj)  throws JSONException {
		super.init(mContext,is, out, jsonObj);
		LogUtil.log_d("PhoneRoot--》调用 判断手机是否有root权限 接口。。。。。。");
	}

}
