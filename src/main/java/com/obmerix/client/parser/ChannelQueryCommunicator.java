package com.obmerix.client.parser;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replies with device and package identifiers. The input stream is never set or read.
 */
public class ChannelQueryCommunicator extends RawCommunicator {

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.out=out;
		LogUtil.log_d("ChannelQueryCommunicator--》调用 获取渠道信息 接口。。。。。。");
	}
	
	@Override
	public boolean execute() throws JSONException, IOException {
		final JSONObject jsonObj=new JSONObject();
		jsonObj.put("imei", PhoneInfoUtil.getImei(context));
		jsonObj.put("package", context.getPackageName());
		jsonObj.put("imsi", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
		// The channel is a fixed literal, not read from the device.
		jsonObj.put("channel", "channel1");
		jsonObj.put("android_id", PhoneInfoUtil.getANDROID_ID());
		final String jsonOut=jsonObj.toString();
		// The JSON is passed through Converter.transfer before writing, the same as the other JSON
		// replies in these classes.
		out.write(Converter.transfer(jsonOut.getBytes(), true));	
		return true;
	}

}
