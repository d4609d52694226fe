/*
 * Adds a contact to a group. init reads contact_id and group_id from the command object and throws
 * if either is missing. execute checks both, calls ContactAPI.insertContact2Group and reports the
 * boolean result with CommonHelper.operResponse. Nothing is read from the input stream.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactGroupAddContactCommunicator extends RawCommunicator{
	String rawId;
	int groupId;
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
		rawId=jsonObj.getString("contact_id");
		groupId=jsonObj.getInt("group_id");
		
		LogUtil.log_d("ContactGroupAddContactCommunicator--》调用 将联系人添加到组里 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		
		// A group_id of 0 counts as no group, and an empty contact_id is refused. Either case gets
		// a failure response without calling ContactAPI.
		if (rawId!=null&&!"".equals(rawId)&&groupId!=0) {
			boolean state = ContactAPI.getAPI(context).insertContact2Group(rawId, groupId);
			CommonHelper.operResponse(state, this.out);
		}else {
			CommonHelper.operResponse(false, this.out);
		}
		return true;
	}

}
