package com.obmerix.client.parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.FileUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 根据文件路径重命名文件
 * 
 */
public class RenameFile extends RawCommunicator{
	private String path;
	private String name;
	
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		File file = new File(path);
		if(file.exists()){
			boolean rs = FileUtil.renameFileByPath(path, name);
			CommonHelper.operResponse(rs, out);
			//修改系统媒体库数据
			context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data = ?",
					new String[] { path });
			
			context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data = ?",
					new String[] { path });
			
			//重建索引
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
					Uri.fromFile(new File(file.getAbsoluteFile().getParentFile(), name))));
		} else{
			String outstr = "{\"state\":\"notExists\"}";
			out.write(Converter.transfer(outstr.getBytes(), true));
			out.flush();
		}
		return true;
	}

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.context = mContext;
		this.is = is;
		this.out = out;
		path = jsonObj.getString("path");
		name = jsonObj.getString("name");
		LogUtil.log_d("RenameFile--》根据路径以及新名称来实现重命名");
	}
	
}
