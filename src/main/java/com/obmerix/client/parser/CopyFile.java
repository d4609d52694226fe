package com.obmerix.client.parser;

import android.content.Context;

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

public class CopyFile extends RawCommunicator{
	private String path;
	private String newPath;
	@Override
	public boolean execute() throws IOException, JSONException, Exception  {
		File f = new File(path);
		if(f.exists()){
			boolean isSuc = FileUtil.copyFileByPath(path, newPath);
			CommonHelper.operResponse(isSuc, out);
		}else{
			String string = "{\"state\":\"notExists\"}";
			out.write(Converter.transfer(string.getBytes(), true));
			out.flush();
		}	
		return true;
	}
	
	public void init(Context context,InputStream is,OutputStream out,JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		path = jsonObj.getString("path");
		newPath = jsonObj.getString("newPath");
		LogUtil.log_d("CopyFile--》根据源路径以及复制到的路径来复制文件");
	}	
}
