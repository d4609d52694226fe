/*
 * Takes a full contact description from the peer. execute signals ready, reads and parses the
 * body, and builds a Contact with ContactInsertCommunicator.parseContactJSON, passing true. It
 * hands the Contact to ContactAPI.insertContact and replies with {"id":"..."} holding the returned
 * id.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.JsonUtils;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.objects.Contact;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class ContactUpdateCommunicator extends RawCommunicator {

	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		LogUtil.log_d("ContactUpdateCommunicator--》调用 修改联系人详细信息 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
		
		String jsonstr = CommonHelper.readUntilEnd(is);
		JSONObject json = JsonUtils.toJson(jsonstr);
		// A new ContactInsertCommunicator is created only to reach parseContactJSON. It is not
		// passed through init first.
		Contact contact = new ContactInsertCommunicator().parseContactJSON(json, true);
		String contactId = ContactAPI.getAPI(context).insertContact(contact);

		String format = "{\"id\":\"%s\"}";
		// contactId + "" turns a null id into the text null, so the reply is then {"id":"null"}.
		String outStr = String.format(format, contactId + "");
		
		out.write(Converter.transfer(outStr.getBytes(), true));
		out.flush();
		return true;
	}
	
}
