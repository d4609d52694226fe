/*
 * Restores contacts from data the peer sends. init records the context, the streams and the append
 * flag. execute hands all of them to a new ContactsImportImpl and calls its startWork.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.ContactsImportImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

public class ContactsImportCommunicator extends RawCommunicator {
	
	/**
	 * Defaults to true. It stays true when the request has no readable append value, because that
	 * JSONException is caught and only printed.
	 */
	private boolean append = true;
	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out, JSONObject jsonObj) {
		// Catching here means init declares no checked exception. If the superclass init fails,
		// the error is printed and the handler still goes on to set its own fields.
		try {
			super.init(mContext, is, out, jsonObj);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		context = mContext;
		this.is = is;
		this.out = out;
		try {
			append = jsonObj.getBoolean("append");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.log_d("ContactsImportCommunicator--》调用 恢复联系人数据 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		new ContactsImportImpl(context,is,out,append).startWork();
		return true;
	}

}
