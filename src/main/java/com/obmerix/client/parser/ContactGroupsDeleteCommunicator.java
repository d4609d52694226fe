/*
 * Deletes one contact group. init reads group_id from the command object and throws if it is
 * absent or not an integer. execute calls ContactAPI.deleteGroup and reports its boolean result
 * through CommonHelper.operResponse.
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

public class ContactGroupsDeleteCommunicator extends RawCommunicator{
	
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
		groupId=jsonObj.getInt("group_id");
		LogUtil.log_d("ContactGroupsDeleteCommunicator--》调用 删除分组 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		
		// A group_id of 0 is treated as unset and answered with failure without calling
		// deleteGroup.
		if (groupId!=0) {
			
			boolean	state = ContactAPI.getAPI(context).deleteGroup(groupId);
			CommonHelper.operResponse(state, this.out);
		
		}else {
			CommonHelper.operResponse(false, this.out);
		}
		
		return true;
	}

}
