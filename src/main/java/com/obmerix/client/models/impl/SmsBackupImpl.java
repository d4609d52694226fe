package com.obmerix.client.models.impl;

import android.content.Context;
import android.database.Cursor;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Constants;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.common.SmsUtils;
import com.obmerix.client.models.DataBackUpModel;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads SMS into JSON. doTask schedules run on the pool.
 */
public class SmsBackupImpl extends DataBackUpModel {

	public SmsBackupImpl(Context context, InputStream is, OutputStream out) {
		super(context, is, out);
	}

	public static boolean doLoop = true;
	public static int currentIndex = 0;

	@Override
	public int getTotal() {
		return SmsUtils.getSMSCount(context);
	}

	@Override
	public String getData() {
		// This class declares no data field, so this is DataBackUpModel.data, which run assigns.
		return data;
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
	public void clearCurrentIndex() {
		currentIndex = 0;
	}

	@Override
	public void stopWork() {
		setLoopState(false);
	}

	@Override
	public boolean getLoopState() {
		return doLoop;
	}

	@Override
	public void setLoopState(boolean state) {
		doLoop = state;
	}

	class BackUpThread implements Runnable {
		private Context context;

		public BackUpThread(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Cursor csr = null;
			String[] projection = null;
			int phoneType = CommonHelper.PHONE_TYPE;
			if (phoneType != 0) {
				projection = Constants.SMS_PROJECTION_GEMINI;
				// On dual-SIM phones the last slot of the shared constant array is overwritten
				// with the SIM column name.
				projection[projection.length - 1] = CommonHelper.phone
						.smsMms();
			} else {
				projection = Constants.SMS_PROJECTION;
			}
			csr = context.getContentResolver().query(Constants.URI_SMS,
					projection, null, null, " address, date DESC ");
			int simId = 0;
			JSONObject jsonSMS = new JSONObject();
			try {
				jsonSMS.put("date", System.currentTimeMillis());
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			JSONArray jsonSMSS = new JSONArray();
			int currentIndex = 0;

			while (csr != null && csr.moveToNext()) {
				if (!getLoopState()) {
					break;
				}
				JSONObject jsonMessage = new JSONObject();
				String address = csr.getString(0);
				long date = csr.getLong(1);
				int read = csr.getInt(2);
				int status = csr.getInt(3);
				int type = csr.getInt(4);
				String body = csr.getString(5);
				if (phoneType != 0) {
					simId = csr.getInt(7);
				}
				try {
					jsonMessage.put("address", address);
					jsonMessage.put("date", date);
					jsonMessage.put("read", read);
					jsonMessage.put("status", status);
					jsonMessage.put("type", type);
					jsonMessage.put("body", body);
					if (phoneType != 0) {
						jsonMessage.put("sim_id", simId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonSMSS.put(jsonMessage);
				currentIndex++;
				SmsBackupImpl.currentIndex = currentIndex;
			}

			try {
				jsonSMS.put("smss", jsonSMSS);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (csr != null) {
				csr.close();
			}
			data = jsonSMS.toString();
			SmsBackupImpl.currentIndex = -1;
		}
	}

	@Override
	public void run() {
		LogUtil.log_d("sms backup0");
		Cursor csr = null;
		String[] projection = null;
		int phoneType = CommonHelper.PHONE_TYPE;
		if (phoneType != 0) {
			projection = Constants.SMS_PROJECTION_GEMINI;
			// On dual-SIM phones the last slot of the shared constant array is overwritten with
			// the SIM column name.
			projection[projection.length - 1] = CommonHelper.phone.smsMms();
		} else {
			projection = Constants.SMS_PROJECTION;
		}
		csr = context.getContentResolver().query(Constants.URI_SMS, projection,
				null, null, " address, date DESC ");
		int simId = 0;
		JSONObject jsonSMS = new JSONObject();
		try {
			jsonSMS.put("date", System.currentTimeMillis());
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		JSONArray jsonSMSS = new JSONArray();
		int currentIndex = 0;
		// The loop flag is raised here as well as in startWork before scheduling.
		setLoopState(true);
		LogUtil.log_d("sms backup1");
		// The loop ends early once stopWork or startQuery clears the flag. Messages read so far
		// are still serialized.
		while (csr != null && csr.moveToNext()) {
			if (!getLoopState()) {
				break;
			}
			JSONObject jsonMessage = new JSONObject();
			String address = csr.getString(0);
			// date is read as a long and sent as a JSON number, unlike the call log backup, which
			// sends strings.
			long date = csr.getLong(1);
			int read = csr.getInt(2);
			int status = csr.getInt(3);
			int type = csr.getInt(4);
			String body = csr.getString(5);
			if (phoneType != 0) {
				// the SIM column is the last one of the projection
				simId = csr.getInt(projection.length - 1);
			}
			LogUtil.log_d("sms backup2");
			try {
				jsonMessage.put("address", address);
				jsonMessage.put("date", date);
				jsonMessage.put("read", read);
				jsonMessage.put("status", status);
				jsonMessage.put("type", type);
				jsonMessage.put("body", body);
				if (phoneType != 0) {
					jsonMessage.put("sim_id", simId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonSMSS.put(jsonMessage);
			currentIndex++;
			// Progress counts messages already added: 5 after the fifth.
			SmsBackupImpl.currentIndex = currentIndex;
			LogUtil.log_d("sms backup3");
		}

		try {
			jsonSMS.put("smss", jsonSMSS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (csr != null) {
			csr.close();
		}
		data = jsonSMS.toString();
		// -1 comes after data is assigned, so completion implies the data is ready.
		SmsBackupImpl.currentIndex = -1;
	}
}
