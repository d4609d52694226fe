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

public class MmsDeleteByPerson extends RawCommunicator {

	String contactid;
	int simId = -1;
	 
	@Override
	public boolean execute() throws IOException, JSONException, Exception{
		if(contactid!=null && !"".equals(contactid)){
			boolean isDeleteSuc = SmsUtils.delMmsByPersonId(context, out, is, contactid,simId);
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
		contactid = jsonObj.getString("contact_id");
		simId = CommonHelper.getSimId(jsonObj);
		LogUtil.log_d("MmsDeleteByPerson--》调用 根据联系人ID删除所有彩信 接口。。。。。。");
	}
}
