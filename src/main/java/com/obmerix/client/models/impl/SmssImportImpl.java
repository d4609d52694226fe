package com.obmerix.client.models.impl;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;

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
 * Inserts dataRec["smss"] into Telephony.Sms. Unlike the call log import, nothing is deleted
 * first.
 */
public class SmssImportImpl extends DataImportModel {
	public static boolean doLoop = true;
	public static int currentIndex = 0;
	public static JSONObject dataRec;

	public SmssImportImpl(Context context, InputStream is, OutputStream out) {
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

			JSONArray smss = dataRec.getJSONArray("smss");

			// Clearing the loop flag stops the inserts. Messages already inserted stay.
			for (int i = 0; i < smss.length(); i++) {
				if (!getLoopState()) {
					break;
				}
				JSONObject sms = smss.getJSONObject(i);
				context.getContentResolver().insert(Telephony.Sms.CONTENT_URI,
						getSmsValues(sms, isGemini));
				// The index is set after the insert, so it counts finished inserts: 3 after the
				// third.
				currentIndex = i + 1;
			}
			// A JSONException ends all inserts and leaves the last count in place of -1.
			currentIndex = -1;
		} catch (JSONException e) {
			LogUtil.log_e1(e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * date is read as a long and read, status and type as ints, matching what SmsBackupImpl
	 * writes. A missing "sim_id" becomes 0; a missing address or body, which the backup leaves
	 * out when it is null, stays null.
	 */
	public ContentValues getSmsValues(JSONObject jsonSms, boolean isGemini)
			throws JSONException {
		ContentValues value = new ContentValues();
		value.put("address", jsonSms.optString("address", null));
		value.put("date", jsonSms.getLong("date"));
		value.put("read", jsonSms.getInt("read"));
		value.put("status", jsonSms.getInt("status"));
		value.put("type", jsonSms.getInt("type"));
		value.put("body", jsonSms.optString("body", null));
		if (isGemini) {
			int sim = 0;
			try {
				sim = jsonSms.getInt("sim_id");
			} catch (JSONException e) {

			}
			value.put(CommonHelper.phone.smsMms(), sim);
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
