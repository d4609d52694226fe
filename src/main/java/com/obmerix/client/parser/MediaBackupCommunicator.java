package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.MediaUtils;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaBackupCommunicator extends RawCommunicator {
	private String path;
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		path = jsonObj.getString("path");
		LogUtil.log_d("MediaBackupCommunicator--》调用 根据路径备份多媒体信息 接口。。。。。。");
	}
	@Override
	public boolean execute() throws JSONException, IOException {
		MediaUtils.backupFile(out, path);
		return true;
	}

}
