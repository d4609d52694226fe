/*
 * Renames one contact entry over a two-step exchange. execute first sends {"state":"ready"}, then
 * reads the request body and parses it. It passes the body's data_id and name to
 * ContactAPI.updateStructuredName and reports the boolean result through
 * CommonHelper.operResponse.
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

public class ContactNameUpdateCommunicator extends RawCommunicator {

	

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		LogUtil.log_d("ContactNameUpdateCommunicator--》调用 根据联系人ID修改姓名 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		
		// The ready frame must be written and flushed before the read below, because the peer
		// sends the name only after it.
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
		
		String nameStr = CommonHelper.readUntilEnd(is);
		JSONObject json = JsonUtils.toJson(nameStr);
		String id = json.getString("data_id");
		String name = json.getString("name");
		// A null or empty name is refused without calling ContactAPI and is answered with the
		// failure reply.
		if (name != null && !"".equals(name)) {
			boolean state = ContactAPI.getAPI(context).updateStructuredName(id, name);
			CommonHelper.operResponse(state, out);
		} else {
			CommonHelper.operResponse(false, out);
		}
		
		return true;
	}

	
}
