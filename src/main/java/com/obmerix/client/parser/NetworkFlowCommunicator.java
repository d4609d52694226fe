package com.obmerix.client.parser;

import android.content.Context;
import android.database.Cursor;

import com.obmerix.client.common.Converter;
import com.obmerix.client.providers.NetworkFlowProvider;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 手机流量菜单消耗流量查询
 * 
 */
public class NetworkFlowCommunicator extends RawCommunicator{
	
	private long from = 0;
	private long to = 0;
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		from = jsonObj.getLong("from");
		to = jsonObj.getLong("to");
		LogUtil.log_d("NetworkFlowCommunicators--》调用 根据时间段查询流量  接口。。");
	}

	@Override
	public boolean execute() throws JSONException, IOException, InterruptedException {
		Cursor cursor = context.getContentResolver()
				.query(NetworkFlowProvider.NETWORK_FLOW_URI, 
						new String[]{"date","sum(total_mobile)","sum(total_wifi)","sum(wifi_flow_receive)","sum(wifi_flow_send)","sum(mobile_flow_receive)","sum(mobile_flow_send)"},
						"date between "+from+" and "+to, 
						null, "date asc ");
		long diffAllM = 0;
		long diffAllW = 0;
		long wifiReceive = 0;
		long wifiSend = 0;
		long mobileReceive = 0;
		long mobileSend = 0;
		if(cursor!=null && cursor.moveToFirst()){
			diffAllM = cursor.getLong(1);
			diffAllW = cursor.getLong(2);
			wifiReceive = cursor.getLong(3);
			wifiSend = cursor.getLong(4);
			mobileReceive = cursor.getLong(5);
			mobileSend = cursor.getLong(6);
			cursor.close();
		}
		JSONObject replyJson = new JSONObject();
		replyJson.put("mobile", diffAllM);
		replyJson.put("wifi", diffAllW);
		replyJson.put("wifi_receive", wifiReceive);
		replyJson.put("wifi_send", wifiSend);
		replyJson.put("mobile_receive", mobileReceive);
		replyJson.put("mobile_send", mobileSend);
		byte[] outarr = replyJson.toString().getBytes();
		outarr = Converter.transfer(outarr, true);
		out.write(outarr);
		out.flush();
		return true;
	}

	
}
