package com.obmerix.client.models.impl;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.JsonUtils;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.common.SmsUtils;
import com.obmerix.client.models.DataImportModel;
import com.obmerix.client.parser.SmsSendComunicator;
import com.obmerix.databases.DatabasesQueryUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SmssSendImpl extends DataImportModel {

	public String body;
	public String phoneNumbers;
	public int sim;
	public boolean doLoop=true;
	public int currentIndex=0;
	public JSONObject dataRec;

	public SmssSendImpl(Context _context, InputStream _is, OutputStream _out) {
		super(_context, _is, _out);
	}

	public SmssSendImpl(Context _context, InputStream _is, OutputStream _out, String body, String phoneNumbers, int sim) {
		super(_context, _is, _out);
		this.body = body;
		this.phoneNumbers = phoneNumbers;
		this.sim = sim;
	}

	public boolean getLoopState() {
		return this.doLoop;
	}
	
	public void setLoopState(boolean state) {
		this.doLoop = state;
	}

	public void clearCurrentIndex() {
		this.currentIndex = 0;
	}
	
	@Override
	public void run() {
		// Java's split drops trailing empty parts, so "a;b;" gives two recipients, but an empty
		// string still gives one empty recipient.
		String[] phoneNumberArray = phoneNumbers.split(";");
		// The shared id list is emptied here and then filled by this run; writeData reports
		// whatever it holds.
		SmsSendComunicator.ids.clear();
		for (int i = 0; i < phoneNumberArray.length; i++) {
			// Checked before each send, so a stop request keeps the messages already sent and
			// skips the rest.
			if (!SmsSendComunicator.continueSend) {
				break;
			}
			String id = SmsUtils.send(context, phoneNumberArray[i], body, sim);
			// Progress reads as the count sent so far, for example 2 after the second number.
			currentIndex = i+1;
			SmsSendComunicator.ids.add(id);
		}
		// -1 marks the end of the loop, whether every number was sent or sending was stopped.
		currentIndex = -1;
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
		// Reads the whole stream to its end, so the sender must close its side before the JSON is
		// parsed.
		String jsonStr = CommonHelper.readUntilEnd(is);
		dataRec = JsonUtils.toJson(jsonStr);
		body = dataRec.getString("body");
		phoneNumbers = dataRec.getString("addresses");
		sim = CommonHelper.getSimId(dataRec);
	}

	@Override
	public void startWork() throws IOException, JSONException {
		super.startWork();
		writeData();
	}

	public void writeData() throws JSONException, IOException {
		JSONObject sendReply = new JSONObject();
		StringBuilder ids = new StringBuilder();
		StringBuilder thread_ids = new StringBuilder();
		StringBuilder send_time = new StringBuilder();
		// The three lists share one order and ";" separator, so the nth entry in each belongs to
		// the same message.
		for (int i = 0; i < SmsSendComunicator.ids.size(); i++) {
			if (i == SmsSendComunicator.ids.size() - 1) {
				ids.append(SmsSendComunicator.ids.get(i));
				thread_ids.append(SmsUtils.querySmsThreadIdById(context, SmsSendComunicator.ids.get(i)));
				send_time.append(SmsUtils.querySmsTimeById(context, SmsSendComunicator.ids.get(i)));
			} else {
				ids.append(SmsSendComunicator.ids.get(i)).append(";");
				thread_ids.append(SmsUtils.querySmsThreadIdById(context, SmsSendComunicator.ids.get(i))).append(";");
				send_time.append(SmsUtils.querySmsTimeById(context, SmsSendComunicator.ids.get(i))).append(";");
			}
		}
		sendReply.put("ids", ids);
		sendReply.put("send_time", send_time);
		sendReply.put("thread_ids", thread_ids);
		// One canonical id per address in phoneNumbers, whether or not that message was actually
		// sent.
		String[] phoneArray = phoneNumbers.split(";");
		String recipient_ids = "";
		for (int i = 0; i < phoneArray.length; i++) {
			if (recipient_ids.length() > 0) {
				recipient_ids = recipient_ids + ";" + DatabasesQueryUtil.getCanonicalByaddress(context, phoneArray[i]);
			} else {
				recipient_ids = DatabasesQueryUtil.getCanonicalByaddress(context, phoneArray[i]);
			}
		}
		sendReply.put("recipient_ids", recipient_ids);

		out.write(Converter.transfer(sendReply.toString().getBytes(), true));
		out.flush();
	}
}
