/*
 * Deletes contacts by the "id" string from the command object. init keeps that string as it is,
 * with no splitting or checking. execute passes it to ContactAPI.deleteContacts and answers
 * {"state":"success"} when the returned count is above zero, or {"state":"error"} when it is zero
 * or below.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactDeleteCommunicator extends RawCommunicator{
	String rawIds;
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.out=out;
		// A missing "id" makes init throw, so rawIds is set before execute can use it.
		rawIds=jsonObj.getString("id");
		this.context=context;
		
		LogUtil.log_d("ContactDeleteCommunicator--》调用根据id删除联系人。。。。。");
		
	}
	
	@Override
	public boolean execute() throws IOException {
		String outStr=null;
		int count =ContactAPI.getAPI(context).deleteContacts(rawIds);
		if (count>0) {
			outStr="{\"state\":\"success\"}";
		   	out.write(Converter.transfer(outStr.getBytes(),true));
		} else {
			outStr="{\"state\":\"error\"}";	
			out.write(Converter.transfer(outStr.getBytes(),true));
		}
		return true;
	}
}
