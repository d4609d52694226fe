/*
 * Creates a contact group from the "title" in the command object. execute calls
 * ContactAPI.insertGroup and builds its reply as a JSONObject instead of using
 * CommonHelper.operResponse, so a successful reply can carry the new group id.
 */
package com.obmerix.client.parser;

import android.content.Context;
import android.text.TextUtils;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactGroupsInsertCommunicator extends RawCommunicator{
	
	String groupName;
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context=context;
		this.out=out;
		this.is=is;
		groupName=jsonObj.getString("title");
		LogUtil.log_d("ContactGroupsInsertCommunicator--》调用 插入分组 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		
		if (groupName!=null&&!"".equals(groupName)) {
			
			String id=ContactAPI.getAPI(context).insertGroup(groupName);
			JSONObject jsonObject=new JSONObject();
			// TextUtils.isEmpty covers both a null id and an empty one. For example, an id of "7"
			// yields state "success" with group_id "7", while a null or empty id yields only state
			// "error".
			if (!TextUtils.isEmpty(id)) {
				jsonObject.put("state", "success");
				jsonObject.put("group_id", id);
			}else {
				jsonObject.put("state", "error");
			}
			out.write(Converter.transfer(jsonObject.toString().getBytes(),true));
			out.flush();
			
		}else {
			// A null or empty title never reaches insertGroup and gets the plain failure response.
			CommonHelper.operResponse(false, this.out);
		}
		return true;
	}

}
