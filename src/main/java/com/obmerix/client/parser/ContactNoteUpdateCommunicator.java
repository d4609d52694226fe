/*
 * Changes an existing note. execute sends {"state":"ready"}, reads the whole request, and passes
 * its data_id and note to ContactAPI.updateNote. The boolean outcome goes back through
 * CommonHelper.operResponse. The key read here is data_id, the same name the insert handler uses
 * for the id it returns.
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

public class ContactNoteUpdateCommunicator extends RawCommunicator {

	


	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		LogUtil.log_d("ContactNoteUpdateCommunicator--》调用 修改联系人备注 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
		
		// The peer's body is read only after the ready frame has been flushed.
		String noteStr = CommonHelper.readUntilEnd(is);
		JSONObject json = JsonUtils.toJson(noteStr);
		String id = json.getString("data_id");
		String data = json.getString("note");
		boolean state = ContactAPI.getAPI(context).updateNote(id, data);
		// Both fields go to updateNote unchecked, so an empty note is passed through as it is.
		CommonHelper.operResponse(state, out);
		
		return true;
	}

	
	
}
