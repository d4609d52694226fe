/*
 * Returns the stored data rows for one contact. init reads contact_id from the request. execute
 * queries the rows through DatabasesQueryUtil.getData and writes the resulting JSON array back as
 * one frame. It does not set context or out itself and uses the values left by the superclass
 * init.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.databases.DatabasesQueryUtil;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 联系人的详细数据
 */
public class ContactsData extends RawCommunicator
{
	/**
	 * Starts empty, so a handler whose init never ran takes the failure branch in execute.
	 */
	private String contactId = "";
	@Override
	public void init(Context mContext, InputStream is, OutputStream out, JSONObject jsonObj) throws JSONException
	{
		super.init(mContext, is, out, jsonObj);
		this.contactId = jsonObj.getString("contact_id");
	}

	@Override
	public boolean execute() throws IOException, JSONException, Exception
	{
		
		// An empty contact_id is answered with the shared failure reply.
		if(!"".equals(contactId))
		{
		JSONArray jsonArray = DatabasesQueryUtil.getData(context,contactId);
		out.write(Converter.transfer(jsonArray.toString().getBytes(), true));
		out.flush();
		}
		else
		{
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

}
