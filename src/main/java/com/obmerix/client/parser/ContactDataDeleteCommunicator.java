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

/**
 * Deletes a single contact data row by its data id.
 */
public class ContactDataDeleteCommunicator extends RawCommunicator {

	String dataId;
	int key=-1;

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		// data_id is required and throws if missing.
		dataId=root.getString("data_id");
		// key is optional. If it is missing, the error is logged and key stays -1, which is passed
		// on to deleteContactData.
		try{
			key=root.getInt("key");
		}catch(JSONException e){
			LogUtil.Log(e);
		}
		this.out=out;
		LogUtil.log_d("ContactDataDeleteCommunicator--》调用 根据数据id删除联系人详细数据行 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException {
		// A null or empty data id answers false without calling the contact API.
		if(dataId!=null && !"".equals(dataId)){
			boolean state=ContactAPI.getAPI(context).deleteContactData(key,dataId);
			CommonHelper.operResponse(state, out);
		}else{
			CommonHelper.operResponse(false, out);
		}
		
		return true;
	}

}
