/*
 * Changes one existing contact data row identified by data_id. execute sends a ready state and
 * reads the full JSON request from the input stream. It then passes value, type, label and kind to
 * ContactAPI.updateContactData and returns the boolean outcome through CommonHelper.operResponse.
 * Unlike the insert command there is no is_primary field, and the reply never carries an id.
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

public class ContactDataUpdateCommunicator extends RawCommunicator{
	
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context=context;
		this.is=is;
		this.out=out;
		
		LogUtil.log_d("ContactDataUpdateCommunicator--》调用  修改联系人详细信息 接口。。。。。。");
	}

	@Override
	public boolean execute() throws Exception {
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(),true));
		// The flush must happen before readUntilEnd blocks, or the peer may still be waiting for
		// the ready state and never send the body.
		out.flush();
		String msg=CommonHelper.readUntilEnd(is);
		JSONObject jsonObject=JsonUtils.toJson(msg);
		//数据id
		String id=jsonObject.getString("data_id");
		//数据类型
		String type=jsonObject.getString("type");
		// label stays null when absent, and only the missing-key error is logged. Every other
		// field is required and throws out of execute when missing.
		String label=null;
		try {
			label=jsonObject.getString("label");
		} catch (JSONException e) {
           LogUtil.log_d("error:"+e.getMessage());
		}
		int key=jsonObject.getInt("key");
		// key 3 is an IM, stored as contact_insert stores it.
		if (key==3) {
			type=ContactAPI.imProtocol(type);
		}
		String value=jsonObject.getString("value");
		
		// An empty data_id or a -1 key gives a failure response without calling updateContactData.
		if (id!=null&&!"".equals(id)&&type!=null&&key!=-1) {
			boolean state = ContactAPI.getAPI(context).updateContactData(id, key, value, type, label);
			CommonHelper.operResponse(state, out);
		}else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

}
