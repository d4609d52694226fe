package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.AppUtils;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up the installed apps: AppUtils.backupApp sends the total, then each APK after ready.
 */
public class AppBackupCommunicator extends RawCommunicator {
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init(context, is, out, root);
		LogUtil.log_d("AppBackupCommunicator--》调用 备份应用 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		AppUtils.backupApp(context, is, out);
		return true;
	}
}
