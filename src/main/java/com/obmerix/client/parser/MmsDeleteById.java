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

public class MmsDeleteById extends RawCommunicator {

	private String id ;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception{
		if(id != null && !"".equals(id)) {
			boolean isDeleteSuc = SmsUtils.deleteMmsById(context,out,is,id);
			CommonHelper.operResponse(isDeleteSuc, out);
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
		id = jsonObj.getString("id");
		LogUtil.log_d("MmsDeleteById--》调用 根据数据ID删除彩信 接口。。。。。。");
	}
	
	
}
