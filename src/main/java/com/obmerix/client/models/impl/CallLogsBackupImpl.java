package com.obmerix.client.models.impl;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import com.obmerix.client.common.CallLogUtils;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Constants;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.models.DataBackUpModel;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the call log into JSON on a pool thread. data holds the result; currentIndex holds the rows
 * read so far, or -1 once done.
 */
public class CallLogsBackupImpl extends DataBackUpModel {

	public CallLogsBackupImpl(Context context, InputStream is, OutputStream out) {
		super(context, is, out);
	}

	/**
	 * This field hides DataBackUpModel.data. getData returns this one.
	 */
	public static String data = "";
	public static int currentIndex = 0;
	public static boolean doLoop = true;

	@Override
	public int getTotal() {
		return CallLogUtils.getCallLogCount(context);
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void doTask() {
		ObmeRixThreadPool.addRunnable(this);
	}

	@Override
	public void clearCurrentIndex() {
		currentIndex = 0;
	}

	@Override
	public boolean getLoopState() {
		return doLoop;
	}

	@Override
	public void setLoopState(boolean state) {
		doLoop = state;
	}

	@Override
	public void run() {
		Cursor csr = null;
        String projection[]= null;
		int phoneType = CommonHelper.PHONE_TYPE;
		// On dual-SIM phones the last projection slot is overwritten with the phone's SIM column
		// name, inside the shared constant array.
		if(phoneType !=0){
			projection = Constants.CALLLOG_PROJECTION_GEMINI;
			projection[projection.length - 1] = CommonHelper.phone.callLogs();
		}else{
			projection = Constants.CALLLOG_PROJECTION;
		}
		// Oldest entries come first.
		csr = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, "date ASC");
		int sim = 0;
		JSONObject jsonCallLogs = new JSONObject();
		try {
			jsonCallLogs.put("date", System.currentTimeMillis());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JSONArray jsonCalls = new JSONArray();
		int currentIndex = 0;
		// Clearing the loop flag ends the read early. data is still built from the rows read so
		// far.
		while (csr != null && csr.moveToNext()) {
			if (!getLoopState()) {
				break;
			}
			JSONObject jsonCall = new JSONObject();
			String type = csr.getString(0);
			String address = csr.getString(1);
			String date = csr.getString(2);
			String duration = csr.getString(3);
			String isNew = csr.getString(4);
			if(phoneType !=0){
				sim = csr.getInt(5);
			}
			try {
				jsonCall.put("type", type);
				jsonCall.put("address", address);
				jsonCall.put("date", date);
				jsonCall.put("duration", duration);
				jsonCall.put("new", isNew);
				if(phoneType !=0){
					jsonCall.put("sim", sim);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			currentIndex++;
			CallLogsBackupImpl.currentIndex = currentIndex;
			jsonCalls.put(jsonCall);
		}
		try {
			jsonCallLogs.put("call_logs", jsonCalls);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (csr != null) {
			csr.close();
		}
		data = jsonCallLogs.toString();
		// -1 is set only after data is assigned, so a peer that sees completion also finds the
		// data ready.
		CallLogsBackupImpl.currentIndex = -1;
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

}
