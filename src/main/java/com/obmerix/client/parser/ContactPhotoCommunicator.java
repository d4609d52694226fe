/*
 * Sends one contact's photo over a handshake. init keeps the id from the request, and execute
 * fetches the photo bytes through ContactAPI.getPhoto. If there are bytes, it announces
 * {"total":1}, reads the peer's reply, and sends the raw photo only when that reply's state is
 * ready. With no photo it sends {"total":0}, and a null or empty id gets the failure reply.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactPhotoCommunicator extends RawCommunicator {

	/**
	 * Contact id taken from the request's id field in init. execute refuses it when it is null or
	 * empty.
	 */
	String contactId;
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		contactId = jsonObj.getString("id");
		
		LogUtil.log_d("ContactPhotoCommunicator--》调用 根据联系人ID获取头像 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		
		if (contactId != null && !"".equals(contactId)) {
			ContactAPI api = ContactAPI.getAPI(context);
			byte[] photo = api.getPhoto(contactId);
			
			if (photo != null && photo.length != 0) {
				
				String outStr = "{\"total\":1}";
				out.write(Converter.transfer(outStr.getBytes(), true));
				out.flush();
				
				String state = CommonHelper.readUntilEnd(is);
				// Any other state skips the photo. The method still returns true without sending a
				// further reply.
				if ("ready".equals(new JSONObject(state).getString("state"))) {
					out.write(Converter.transfer(photo, true));
					out.flush();
				}
				
			} else {
				String outStr = "{\"total\":0}";
				out.write(Converter.transfer(outStr.getBytes(), true));
				out.flush();
			}
		} else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}


}
