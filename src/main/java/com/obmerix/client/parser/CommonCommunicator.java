package com.obmerix.client.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.obmerix.client.common.AppUtils;
import com.obmerix.client.common.CallLogUtils;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.MediaUtils;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.client.common.SmsUtils;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.objects.SDKInfo;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * Builds the summary sent before a backup: item counts per category plus device, SDK, network and
 * screen details.
 */
public class CommonCommunicator extends RawCommunicator {

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		LogUtil.log_d("CommonCommunicator--》调用 获取备份前主要信息 接口。。。。。。");
	}

	@Override
	@SuppressLint("NewApi")
	public boolean execute() throws JSONException, IOException, SecurityException,
			NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
		// The screen is woken first, before any of the queries run.
		PhoneInfoUtil.wakeScreen(context);
		final int contactsNum=ContactAPI.getAPI(context).getContactsNum();
		final int smsNum=SmsUtils.getSMSCount(context);
		final int apkNum=AppUtils.getAppNum(context);
		final int musicNum=MediaUtils.getMusicNum(context);
		final int videoNum=MediaUtils.getVideoNum(context);
		final int imageNum=MediaUtils.getImageNum(context);
		final int calllogNum=CallLogUtils.getCallLogCount(context);		
		final SDKInfo SDKVersion=PhoneInfoUtil.getSDKVersion(context);
		// TelephonyManager.getDefault is not in the public SDK, which is why NewApi lint is
		// suppressed.
		final int networkType=TelephonyManager.getDefault().getNetworkType();
		final int phoneType=TelephonyManager.getDefault().getPhoneType();
		Class<Build> build_class=Build.class;
		// MANUFACTURER and DEVICE are static fields, so Field.get ignores the Build instance. The
		// values equal Build.MANUFACTURER and Build.DEVICE.
		Field manu_field=build_class.getField("MANUFACTURER");		
		final String MANUFACTURER=(String) manu_field.get(new Build());
		Field device_field=build_class.getField("DEVICE");
		final String DEVICE_TYPE=(String) device_field.get(new Build());	
			
		final Resources resources = context.getResources();
		// densityDpi is the raw dots per inch bucket, for example 160 for mdpi or 320 for xhdpi.
		final int DENSITY = resources.getDisplayMetrics().densityDpi;
		
		final JSONObject jsonObj=new JSONObject();
		jsonObj.put("contact", contactsNum);
		jsonObj.put("sms", smsNum);
		jsonObj.put("packages", apkNum);
		jsonObj.put("music", musicNum);
		jsonObj.put("video", videoNum);
		jsonObj.put("image", imageNum);
		jsonObj.put("calllogs", calllogNum);
		jsonObj.put("sdk_model", SDKVersion.getSdk_model());
		jsonObj.put("sdk_int", SDKVersion.getSdk_int());
		jsonObj.put("sdk_release", SDKVersion.getSdk_release());
		jsonObj.put("cpu_abi", Build.CPU_ABI);
		jsonObj.put("product", Build.PRODUCT);
		jsonObj.put("network_type", networkType);
		jsonObj.put("phone_type", phoneType);
		// The screen size and layout come from static fields on CommonHelper. They are not
		// measured here, so they hold whatever was stored there before this call.
		jsonObj.put("screen_width", CommonHelper.screen_width);
		jsonObj.put("screen_height", CommonHelper.screen_height);
		jsonObj.put("screenLayout", CommonHelper.screenLayout);
		jsonObj.put("imei", PhoneInfoUtil.getImei(context));
		// The client tag is a fixed literal.
		jsonObj.put("client", "obmerix");
		jsonObj.put("manufacturer", MANUFACTURER);
		jsonObj.put("device_type", DEVICE_TYPE);
		jsonObj.put("density", DENSITY);
		final String str=jsonObj.toString();
		// Written after Converter.transfer. There is no flush here, unlike
		// ClientVersionCommunicator.
		out.write(Converter.transfer(str.getBytes(), true));
		
		return true;
	}

}
