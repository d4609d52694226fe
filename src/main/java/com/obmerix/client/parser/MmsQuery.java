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

public class MmsQuery extends RawCommunicator {
	int index = 0;
	int items;
	int simId = -1;
	int key = -1;
	String value = "";
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception{
		if(key!=-1){
			SmsUtils.queryMms(context,out,is,simId,index,items,key,value);
		}else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

	@Override
	public void init(Context context,InputStream is,OutputStream out,JSONObject jsonObj) throws JSONException {
		super.init(context,is,out,jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		index = jsonObj.getInt("index");
		items = jsonObj.getInt("items");
		key = jsonObj.getInt("key");
		value = jsonObj.getString("value");
		simId = CommonHelper.getSimId(jsonObj);
		LogUtil.log_d("MmsQuery--》调用 自定义查询彩信信息 接口。。。。。。");
	}
	
	
}
