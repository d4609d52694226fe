/*
 * Lists every contact group as a JSON array and takes no parameters. execute asks
 * ContactAPI.getGroups for the list, turns each Group into an object with id, title and system
 * fields, and writes the whole array as one reply. An empty list gives an empty array.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.objects.Group;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ContactGroupsQueryCommunicator extends RawCommunicator{
	String rawId;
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
		LogUtil.log_d("ContactGroupsQueryCommunicator--》调用 查询分组列表 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		
		List<Group> lst=ContactAPI.getAPI(context).getGroups();
		
		JSONArray jsonArray=new JSONArray();
		
		for (int i = 0; i < lst.size(); i++) {
			Group group=lst.get(i);
			JSONObject jsonObject=new JSONObject();
			// The id sent is the group's getType() value, and the title is its getLabel() value.
			jsonObject.put("id", group.getType());
			jsonObject.put("title", group.getLabel());
			// system marks groups that carry a system id. A null or empty getSystemId() gives
			// false, and any other value gives true.
			if (group.getSystemId() != null && !group.getSystemId().equals("")) {
				jsonObject.put("system", true);
			} else {
				jsonObject.put("system", false);
			}
			jsonArray.put(jsonObject);
		}
		out.write(Converter.transfer(jsonArray.toString().getBytes(),true));
		out.flush();
		
		return true;
	}

}
