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

public class MmsQueryByPerson extends RawCommunicator {
	String contactid;
	int index = 0;// 需要获取彩信的起始序列
	int items;// 获取彩信的条数
	int simId = -1;// 从哪个SIM卡中查询彩信
	int key = -1;// 指定某个字段进行查询
	String value = "";// 关键字的值

	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		if(contactid!=null && !"".equals(contactid)) {			
			SmsUtils.queryMmsByPersonId(context,out,is,contactid,simId,index,items,key,value);
		}else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		contactid = jsonObj.getString("contact_id");
		simId = CommonHelper.getSimId(jsonObj);
		index = jsonObj.getInt("index");
		items = jsonObj.getInt("items");
		key = jsonObj.getInt("key");
		value = jsonObj.getString("value");
		LogUtil.log_d("MmsQueryByPerson--》调用 根据联系人id查询出此联系人的彩信信息 接口。。。。。。");
	}

}
