package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.SmssSendImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one text to several numbers. SmssSendImpl reads the body and the ";"-separated addresses
 * after the ready reply, and answers with the ids of the stored messages.
 */
public class SmsSendComunicator extends RawCommunicator {
	/** Ids of the messages sent by the running request, in the order of its addresses. */
	public static List<String> ids = new ArrayList<String>();
	/** Cleared to stop a running request before its remaining numbers. */
	public static boolean continueSend = true;

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init(context, is, out, root);
		LogUtil.log_d("SmsSendComunicator--》调用 发送短信 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		continueSend = true;
		new SmssSendImpl(context, is, out).startWork();
		return true;
	}
}
