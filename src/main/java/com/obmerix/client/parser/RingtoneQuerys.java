package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.MediaUtils;
import com.obmerix.client.objects.Ringtone;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 获取手机上所有铃声的详细信息
 * 
 */
public class RingtoneQuerys extends RawCommunicator{

	private int type;
	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		List<Ringtone> allringtone =  MediaUtils.getRingtonesList(context, type);
		JSONArray array = new JSONArray();
		for(Ringtone ring:allringtone){
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("id", ring.id);
			jsonObj.put("displayName", ring.name);
			jsonObj.put("title", ring.title);
			jsonObj.put("size", ring.size);
			jsonObj.put("dateModified", ring.dateModified);
			jsonObj.put("path", ring.path);
			jsonObj.put("duration", ring.duration);
			jsonObj.put("isDefault", ring.isDefault);
			array.put(jsonObj);
		}
		byte[] outarr = array.toString().getBytes();
		outarr = Converter.transfer(outarr, true);
		out.write(outarr);
		out.flush();
		return true;
	}

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.context = mContext;
		this.is = is;
		this.out = out;
		type = jsonObj.getInt("type");
		LogUtil.log_d("RingtoneQuerys--》获取手机上所有铃声详细信息");
	}

}
