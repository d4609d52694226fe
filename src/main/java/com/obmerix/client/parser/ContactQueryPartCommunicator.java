/*
 * Returns one page of contacts in brief form. init reads the page start from index and the page
 * size from items. execute passes both, with the streams, to ContactAPI.writePhoneContacts, writes
 * the JSON array it returns as one frame and logs the elapsed time.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactQueryPartCommunicator extends RawCommunicator {

	/**
	 * Start position and size of the requested page, read in init. Both are 0 until init sets
	 * them.
	 */
	int startIndex;
	int count;

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;

		startIndex = jsonObj.getInt("index");
		count = jsonObj.getInt("items");

		LogUtil.log_d("ContactQueryPartCommunicator--》调用分页查询联系人简单信息。。。。。..............."
				+ "");

	}

	@Override
	public boolean execute() throws IOException, JSONException {
		
		
		//请求的条数为0时，返回失败
		if(count != 0){
			long startTime = System.currentTimeMillis(); 
			JSONArray jsonArray = ContactAPI.getAPI(context).writePhoneContacts(startIndex, count, is, out);
			out.write(Converter.transfer(jsonArray.toString().getBytes(), true));
			out.flush();
			long costTime = System.currentTimeMillis() - startTime;
			LogUtil.e("TAG", "获取简单联系人的时间 : " + costTime);
		}else {
			// Only a count of exactly 0 reaches this branch. A negative items value is passed on
			// to writePhoneContacts unchanged.
			CommonHelper.operResponse(false, out);
		}

		return true;

	}

}
