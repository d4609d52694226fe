package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * sdcard状态
 * 
 */
public class SDCardStatCommunicator extends RawCommunicator{

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		this.out = out;
	}

	@Override
	public boolean execute() throws JSONException, IOException {
		JSONObject sdcardStat = new JSONObject();
		sdcardStat.put("sdcard", CommonHelper.SDCard_mounted);
		String dataStr = sdcardStat.toString();
		byte[] data = dataStr.getBytes();
		data = Converter.transfer(data, true);
		out.write(data);
		out.flush();
		return false;
	}

}
