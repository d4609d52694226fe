/*
 * Adds a note to a contact. After sending {"state":"ready"}, execute reads the request body and
 * takes its id and note fields. It calls ContactAPI.insertNote and replies with the returned data
 * id wrapped as {"data_id":"..."}. Neither field is checked for emptiness before the call.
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

public class ContactNoteInsertCommunicator extends RawCommunicator {

	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		LogUtil.log_d("ContactNoteInsertCommunicator--》调用 插入联系人备注 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
		
		String noteStr = CommonHelper.readUntilEnd(is);
		JSONObject json = JsonUtils.toJson(noteStr);
		String id = json.getString("id");
		String data = json.getString("note");
		String dataId = ContactAPI.getAPI(context).insertNote(id, data);
		
		// dataId + "" turns a null result into the text null, so a null from insertNote is sent as
		// {"data_id":"null"} and no exception is raised.
		String format = "{\"data_id\":\"%s\"}";
		String returnStr = String.format(format, dataId + "");
		out.write(Converter.transfer(returnStr.getBytes(), true));
		out.flush();

		return true;
	}
	
}
