package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CallLogUtils;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Batch form of CallTimeQuery. start_time and end_time are parallel JSON arrays.
 */
public class CallTimeQuerys extends RawCommunicator {
	
	private JSONArray startTimes;
	private JSONArray endTimes;
	private int key=-1;
	private String value;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		// Nothing is validated here. CallLogUtils.callTimes gets the arrays as they are and writes
		// the whole response.
		CallLogUtils.callTimes(context, is, out, startTimes, endTimes, key, value);
		return true;
	}
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context = context;
		this.is = is;
		this.out = out;
		// A missing field throws JSONException, so init fails before execute.
		this.key = root.getInt("key");
		this.value=root.getString("value");
		this.startTimes = root.getJSONArray("start_time");
		this.endTimes = root.getJSONArray("end_time");
		LogUtil.log_d("CallTimeQuerys--》调用 根据时间段来获取通话时长(2) 接口。。。。。。");		
	}

}
