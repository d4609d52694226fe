package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.databases.DatabasesQueryUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GroupsById extends RawCommunicator {
	
	private String id = "";
	@Override
	public void init(Context context,InputStream is,OutputStream out,JSONObject jsonObj) throws JSONException {
		super.init(context,is,out,jsonObj);
		id = jsonObj.getString("id");
	}
	public boolean execute() throws IOException, JSONException, Exception {
		JSONObject json = DatabasesQueryUtil.getGroups(context,id);
		out.write(Converter.transfer(json	.toString().getBytes(), true));
		out.flush();
		return true;
	}


}
