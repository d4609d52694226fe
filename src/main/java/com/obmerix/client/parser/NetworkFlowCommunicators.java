package com.obmerix.client.parser;

import android.content.Context;
import android.database.Cursor;

import com.obmerix.client.common.Converter;
import com.obmerix.client.providers.NetworkFlowProvider;
import com.obmerix.json.JSONArray;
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
public class NetworkFlowCommunicators extends RawCommunicator{
	
	private long from = 0;
	private long to = 0;
	private JSONArray startTimes;
	private JSONArray endTimes;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		JSONArray allFlowsM = new JSONArray();
		JSONArray allFlowsW = new JSONArray();
		JSONArray allWR = new JSONArray();
		JSONArray allWS = new JSONArray();
		JSONArray allMR = new JSONArray();
		JSONArray allMS = new JSONArray();
		for(int i=0;i<startTimes.length();i++){
			from = startTimes.getLong(i);
			to = endTimes.getLong(i);
			long diffAllM = 0;
			long diffAllW = 0;
			long wifiReceive = 0;
			long wifiSend = 0;
			long mobileReceive = 0;
			long mobileSend = 0;
			if(from !=0 && to != 0 && to > from){
				Cursor cursor = context.getContentResolver()
						.query(NetworkFlowProvider.NETWORK_FLOW_URI, 
								new String[]{"date","sum(total_mobile)","sum(total_wifi)","sum(wifi_flow_receive)","sum(wifi_flow_send)","sum(mobile_flow_receive)","sum(mobile_flow_send)"},
								"date between "+from+" and "+to, 
								null, "date asc ");
				
				if(cursor!=null&&cursor.moveToFirst()){
					diffAllM = cursor.getLong(1);
					diffAllW = cursor.getLong(2);
					wifiReceive = cursor.getLong(3);
					wifiSend = cursor.getLong(4);
					mobileReceive = cursor.getLong(5);
					mobileSend = cursor.getLong(6);
					cursor.close();
				}
			}
			allFlowsM.put(diffAllM);
			allFlowsW.put(diffAllW);
			allWR.put(wifiReceive);
			allWS.put(wifiSend);
			allMR.put(mobileReceive);
			allMS.put(mobileSend);
		}
		JSONObject replyJson = new JSONObject();
		replyJson.put("mobile", allFlowsM);
		replyJson.put("wifi", allFlowsW);
		replyJson.put("wifi_receive", allWR);
		replyJson.put("wifi_send", allWS);
		replyJson.put("mobile_receive", allMR);
		replyJson.put("mobile_send", allMS);
		byte[] outarr = replyJson.toString().getBytes();
		outarr = Converter.transfer(outarr, true);
		out.write(outarr);
		out.flush();
		return true;
	}

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		startTimes = jsonObj.getJSONArray("from");
		endTimes = jsonObj.getJSONArray("to");
		LogUtil.log_d("NetworkFlowCommunicators--》调用 根据时间段查询流量(2)  接口。。。。。。");
	}

	
}
