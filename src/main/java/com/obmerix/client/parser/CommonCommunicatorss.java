package com.obmerix.client.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.client.objects.SDKInfo;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * A shorter form of CommonCommunicator. It has no item counts, cpu_abi, product, phone_type or
 * client tag, so it avoids the content queries.
 */
public class CommonCommunicatorss extends RawCommunicator {

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		LogUtil.log_d("CommonCommunicator--》调用 获取备份前主要信息 接口(精简版)。。。。。。");
	}

	@Override
	@SuppressLint("NewApi")
	public boolean execute() throws IOException, JSONException, Exception {
		// As in the full version, the screen is woken before the device details are read.
		PhoneInfoUtil.wakeScreen(context);		
		final SDKInfo SDKVersion=PhoneInfoUtil.getSDKVersion(context);
		final int networkType=TelephonyManager.getDefault().getNetworkType();
		Class<Build> build_class=Build.class;
		// Static Build fields are read through reflection, so the Build instance passed to get is
		// ignored.
		Field manu_field=build_class.getField("MANUFACTURER");		
		final String MANUFACTURER=(String) manu_field.get(new Build());
		Field device_field=build_class.getField("DEVICE");
		final String DEVICE_TYPE=(String) device_field.get(new Build());	
			
		final Resources resources = context.getResources();
		final int DENSITY = resources.getDisplayMetrics().densityDpi;
		
		final JSONObject jsonObj=new JSONObject();
		jsonObj.put("sdk_model", SDKVersion.getSdk_model());
		jsonObj.put("sdk_int", SDKVersion.getSdk_int());
		jsonObj.put("network_type", networkType);
		// The screen fields are static CommonHelper values stored earlier, not measured in this
		// call.
		jsonObj.put("screen_width", CommonHelper.screen_width);
		jsonObj.put("screen_height", CommonHelper.screen_height);
		jsonObj.put("screenLayout", CommonHelper.screenLayout);
		jsonObj.put("imei", PhoneInfoUtil.getImei(context));
		jsonObj.put("manufacturer", MANUFACTURER);
		jsonObj.put("device_type", DEVICE_TYPE);
		jsonObj.put("density", DENSITY);
		final String str=jsonObj.toString();
		out.write(Converter.transfer(str.getBytes(), true));
		
		return true;
	}

}
