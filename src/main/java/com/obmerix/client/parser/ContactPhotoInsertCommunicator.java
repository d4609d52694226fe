/*
 * Sets a contact's photo from bytes the peer uploads. init keeps the request's id. execute sends
 * {"state":"ready"} and reads every following byte as the image. It calls
 * ContactAPI.updatePhotoByRawId if getPhoto already returns bytes for that id, and insertPhoto if
 * not. The chosen call's boolean result goes back through CommonHelper.operResponse.
 */
package com.obmerix.client.parser;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 插入或修改联系人头像
 */

public class ContactPhotoInsertCommunicator extends RawCommunicator {

	String rawId;

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		rawId = jsonObj.getString("id");
		
		LogUtil.log_d("ContactPhotoInsertCommunicator--》调用 插入联系人头像 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException, RemoteException, OperationApplicationException {

		// Only null is rejected here. An empty id still goes through the ready exchange and the
		// ContactAPI calls.
		if (rawId != null) {
			String ready = "{\"state\":\"ready\"}";
			out.write(Converter.transfer(ready.getBytes(), true));
			out.flush();
			
			// The existing photo is fetched only to choose between update and insert. A null or
			// zero-length result counts as no photo.
			byte[] photoOld = ContactAPI.getAPI(context).getPhoto(rawId);
			// The body is binary, so it is read as bytes and handed to ContactAPI without
			// conversion.
			byte[] photoByte = CommonHelper.readBytesUntilEnd(is);
			boolean state;
			
			if (photoOld != null && photoOld.length != 0) {
				//有照片，则更新头像
				state = ContactAPI.getAPI(context).updatePhotoByRawId(rawId, photoByte);
			} else {
				//没有照片，插入头像
				state = ContactAPI.getAPI(context).insertPhoto(rawId, photoByte);
			}
			
			CommonHelper.operResponse(state, out);
		} else {
			CommonHelper.operResponse(false, out);
		}
		
		return true;
	}

	
}
