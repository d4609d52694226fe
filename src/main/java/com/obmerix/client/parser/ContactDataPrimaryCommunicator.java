/*
 * Marks one existing contact data row as primary. Unlike the insert and update commands, there is
 * no ready handshake and no request body. init takes data_id and key from the command object.
 * execute then calls ContactAPI.setPrimary with them and reports the boolean result through
 * CommonHelper.operResponse.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactDataPrimaryCommunicator extends RawCommunicator{
	String dataId;
	int key=-1;
	
	
	/* (non-Javadoc)
	 * @see com.obmerix.client.parser.RawCommunicator#init(android.content.Context, java.io.InputStream, java.io.OutputStream, com.obmerix.json.JSONObject)
	 */
	@Override
	public void init(Context context, InputStream is,
			OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context=context;
		dataId=jsonObj.getString("data_id");
		try {
           // A missing key is logged rather than thrown. key stays at -1, so execute answers with
           // failure instead of init aborting.
           key=jsonObj.getInt("key");
		} catch (JSONException e) {
           LogUtil.Log(e);
		}
		this.out=out;
		
		LogUtil.log_d("ContactDataPrimaryCommunicator -》  调用 -> 联系人数据设置“主要”属性 <- 接口！！");
		
	}
	
	@Override
	public boolean execute() throws IOException {
		if (dataId!=null&&!"".equals(dataId)&&key!=-1) {
			boolean state = ContactAPI.getAPI(context).setPrimary(key, dataId);
			CommonHelper.operResponse(state, out);
		}else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}

}
