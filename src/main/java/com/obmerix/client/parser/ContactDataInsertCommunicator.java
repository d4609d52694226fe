/*
 * Adds one data item of kind "key" to an existing contact in a two-step exchange. init only stores
 * the context and streams. execute then sends a ready state, reads the whole request body as JSON,
 * checks it, calls ContactAPI.insertContactData, and writes back either the new data id or an
 * error state. init must run before execute.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.JsonUtils;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class ContactDataInsertCommunicator extends RawCommunicator{

	//联系人id
	String id;
	//数据类型
	String type;
	//附加标签
	String label;
	String value;
	//是否为主要
	boolean isPrimary=false;
	/**
	 * -1 means no kind was given, and execute refuses to insert while key is -1. A missing "key"
	 * makes getInt throw before that check is reached, so -1 only survives when it is sent
	 * explicitly.
	 */
	int key=-1;
	String dataId;
	
 
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context=context;
		this.is=is;
		this.out=out;
		
		LogUtil.log_d("ContactDataInsertCommunicator--》调用 根据联系人id插入联系人详细信息 接口。。。。。。");
		
	}
	
	@Override
	public boolean execute() throws Exception {
		
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(),true));
		// The ready reply is flushed before readUntilEnd blocks, so the peer knows it may send the
		// body. The item's fields travel in that body, not in the command object given to init.
		out.flush();
		
		String mStr=CommonHelper.readUntilEnd(is);
		JSONObject jsonObject=JsonUtils.toJson(mStr);
		id=jsonObject.getString("id");
		type=jsonObject.getString("type");
		// label is optional. It is reset to null on each call so a label from an earlier execute
		// is not reused, and a missing key is only logged.
		label=null;
		try{
		   label=jsonObject.getString("label");
		}catch (JSONException e) {
			LogUtil.log_d("error:"+e.getMessage());
		}
		try {
			isPrimary=jsonObject.getBoolean("is_primary");
		} catch (JSONException e) {
			isPrimary=false;
		}
		key=jsonObject.getInt("key");
		// key 3 is an IM, stored as contact_insert stores it.
		if (key==3) {
			type=ContactAPI.imProtocol(type);
		}
		value=jsonObject.getString("value");
		// id, type, key and value must be present, or the getters above throw out of execute. Here
		// an empty id or a -1 key still gets a plain failure response.
		if (id!=null&&!"".equals(id)&&key!=-1&&type!=null) {
			
			dataId= ContactAPI.getAPI(context).insertContactData(id, key, value, type, label, isPrimary);
			// A null result from insertContactData is answered with {"state":"error"}. Otherwise
			// the reply carries the id, e.g. 42 gives {"data_id":"42"}.
			if (dataId!=null) {
				String format="{\"data_id\":\"%s\"}";
				String returnStr =String.format(format, dataId);
				out.write(Converter.transfer(returnStr.getBytes(),true));
				out.flush();
			}else {
				String returnStr="{\"state\":\"error\"}";
				out.write(Converter.transfer(returnStr.getBytes(),true));
				out.flush();
			}
			
			
		}else {
			CommonHelper.operResponse(false, this.out);
		}
		return true;
	}

}
