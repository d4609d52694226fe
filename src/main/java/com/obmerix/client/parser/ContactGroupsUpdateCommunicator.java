/*
 * Renames a contact group. init reads group_id and title from the command object and throws if
 * either is missing. execute calls ContactAPI.updateGroup and reports the boolean outcome through
 * CommonHelper.operResponse.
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

public class ContactGroupsUpdateCommunicator extends RawCommunicator{
	
	int groupId;
	String title;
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
		title=jsonObj.getString("title");
		LogUtil.log_d("ContactGroupsUpdateCommunicator--》调用 修改分组 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		
		// Both values must be usable. A group_id of 0, or a null or empty title, gives failure
		// without calling updateGroup.
		if (groupId!=0&&title!=null&&!"".equals(title)) {
			
			boolean	state = ContactAPI.getAPI(context).updateGroup(groupId, title);
			CommonHelper.operResponse(state, this.out);
			
		}else {
			CommonHelper.operResponse(false, this.out);
		}
		
		return true;
	}

}
