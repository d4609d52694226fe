/*
 * Returns one contact's full details. init takes the id from the request. execute asks
 * ContactAPI.getOneContact for a JSON object, writes it as one frame and logs how long the work
 * took. A null or empty id gets the shared failure reply instead.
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

public class ContactQueryOneCommunicator extends RawCommunicator {

	String rawId;

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.out = out;
		this.is = is;
		rawId = jsonObj.getString("id");

		LogUtil.log_d("ContactQueryOneCommunicator-->id是： " + rawId
				+ " 调用 根据联系人ID获取联系人详细信息....");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		// startTime is taken before the lookup, so costTime covers both getOneContact and the
		// write.
		long startTime = System.currentTimeMillis();
		
		if (rawId != null && !"".equals(rawId)) {
			// getOneContact is handed both streams along with the id. The final object is written
			// only after it returns.
			JSONObject jsonObject = ContactAPI.getAPI(context).getOneContact(rawId, out, is);
			out.write(Converter.transfer(jsonObject.toString().getBytes(), true));
			out.flush();
			long costTime = System.currentTimeMillis() - startTime;
			LogUtil.e("TAG", "一个完整联系人信息的时间 : " + costTime);
		} else {
			CommonHelper.operResponse(false, out);
		}

		return true;
	}

}
