package com.obmerix.client.models.impl;

import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.models.DataImportModel;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Restores call logs from dataRec. Entries dated at or before the payload's "date" are deleted,
 * then each entry is inserted.
 */
public class CallLogsImportImpl extends DataImportModel {
	public static boolean doLoop = true;
	public static JSONObject dataRec;
	public static int currentIndex = 0;

	public CallLogsImportImpl(Context context, InputStream is, OutputStream out) {
		super(context, is, out);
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
	public void clearCurrentIndex() {
		currentIndex = 0;
	}

	@Override
	public void run() {
		try {
			boolean isGemini = false;
			int phoneType = CommonHelper.PHONE_TYPE;
			if (phoneType != 0) {
				isGemini = true;
			}
			// In the format CallLogsBackupImpl writes, "date" is the time the backup was taken, in
			// milliseconds.
			String date = dataRec.getString("date");
			LogUtil.log_d("calllogs0:" + dataRec);
			JSONArray callLogs = dataRec.getJSONArray("call_logs");
			LogUtil.log_d("calllogs1:");
			// Deleting first keeps restored entries from doubling those already present up to the
			// backup time.
			context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "date<=?",
					new String[] { date });
			LogUtil.log_d("calllogs2:" + callLogs.length());
			for (int i = 0; i < callLogs.length() && getLoopState(); i++) {
				LogUtil.log_d("calllogs3:" + i);
				JSONObject callLog = callLogs.getJSONObject(i);
				// The index is set before the insert, so it counts the entry being inserted: 3
				// while the third one goes in.
				currentIndex = i + 1;
				try {
					context.getContentResolver().insert(CallLog.Calls.CONTENT_URI,
							getCallLogValues(callLog, isGemini));
				} catch (JSONException e) {
					// An entry without the fields is skipped; the others go on.
					LogUtil.log_e1(e.getMessage(), e);
				}

			}
			// A payload without "date" or "call_logs" skips this line and leaves the last count in
			// place.
			currentIndex = -1;
		} catch (JSONException e) {
			LogUtil.log_e1(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Maps backup fields to provider columns; "address" goes to "number". A missing "sim" becomes
	 * 0, and a missing "address", which the backup leaves out for a call without a number, null.
	 */
	public ContentValues getCallLogValues(JSONObject callLogJson,
			boolean isGemini) throws JSONException {
		ContentValues value = new ContentValues();
		value.put("type", callLogJson.getString("type"));
		value.put("number", callLogJson.optString("address", null));
		value.put("date", callLogJson.getString("date"));
		value.put("duration", callLogJson.getString("duration"));
		value.put("new", callLogJson.getString("new"));
		if (isGemini) {
			int calllog = 0;
			try {
				calllog = callLogJson.getInt("sim");
			} catch (JSONException e) {
			}
			value.put(CommonHelper.phone.callLogs(), calllog);
		}

		return value;
	}

	@Override
	public void doTask() {
		ObmeRixThreadPool.addRunnable(this);
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public void receiveData() throws IOException, JSONException {

		String transfer = CommonHelper.readUntilEnd(is);
		dataRec = new JSONObject(transfer);

	}
}
