package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CallLogUtils;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for the call duration within a single time range, filtered by key and value.
 */
public class CallTimeQuery extends RawCommunicator {

	private long startTime;
	private long endTime;
	private int key=-1;
	private String value;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		// Both times must be non-zero, end must be strictly after start, and key must not be -1.
		// For example, start 1000 and end 1000 is rejected with false.
		if (startTime != 0 &&  endTime != 0 && endTime > startTime && key!= -1) {
			boolean state = CallLogUtils.callTime(context, is, out, startTime, endTime, key, value);
			CommonHelper.operResponse(state, out);
		} else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context = context;
		this.is = is;
		this.out = out;
		startTime = root.getLong("start_time");
		endTime = root.getLong("end_time");
		// A missing key throws, so key is -1 only when the client sends -1.
		key = root.getInt("key");
		value=root.getString("value");
		LogUtil.log_d("CallTimeQuery--》调用 根据时间段来获取通话时长 接口。。。。。。");
	}

}
