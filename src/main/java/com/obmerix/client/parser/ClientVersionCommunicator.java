package com.obmerix.client.parser;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmerix.client.common.AppUtils;
import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replies with the version of the com.obmerix.client package.
 */
public class ClientVersionCommunicator extends RawCommunicator {

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.out=out;
		LogUtil.log_d("ClientVersionCommunicator--》调用 获取守护当前的版本 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, PackageManager.NameNotFoundException {
		PackageInfo info = AppUtils.getPackageInfo(context, "com.obmerix.client");
		JSONObject apkJson = new JSONObject();
		try {
			// versionCode is sent as a string, not a number.
			apkJson.put("versionCode", String.valueOf(info.versionCode));
			apkJson.put("versionName", info.versionName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		out.write(Converter.transfer(apkJson.toString().getBytes(), true));
		// Flushed so the reply leaves at once.
		out.flush();
		return true;
	}

}
