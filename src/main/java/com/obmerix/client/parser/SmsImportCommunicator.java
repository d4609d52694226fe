package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.SmssImportImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Restores SMS. SmssImportImpl reads the backup from the input stream and answers on out.
 */
public class SmsImportCommunicator extends RawCommunicator {
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init(context, is, out, root);
		LogUtil.log_d("SmsImportCommunicator--》调用 恢复短信 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		new SmssImportImpl(context, is, out).startWork();
		return true;
	}
}
