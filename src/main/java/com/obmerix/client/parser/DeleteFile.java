package com.obmerix.client.parser;

import android.content.Context;
import android.provider.MediaStore;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.FileUtil;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteFile extends RawCommunicator {
	private JSONArray path;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		boolean isSuc = FileUtil.deleteFileByPath(path);
		CommonHelper.operResponse(isSuc, out);
		for (int i = 0; i < path.length(); i++) {
			String s = "";
			try {
				s = path.getString(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA + " = ?" , new String[]{s});
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + " = ?" , new String[]{s});
		}
		return true;
	}

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		try {
			path = new JSONArray(jsonObj.getString("path"));
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		LogUtil.log_d("DeleteFile--》根据路径删除文件");
	}

}
