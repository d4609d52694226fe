package com.obmerix.client.common;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmerix.client.activity.WakeLocker;
import com.obmerix.client.objects.SDKInfo;
import com.obmerix.logutil.LogUtil;

public class PhoneInfoUtil {

	/** The context of the last call that had one; getANDROID_ID reads through it. */
	private static Context sContext;

	public static SDKInfo getSDKVersion(Context context) {
		sContext = context;
		return new SDKInfo(Build.MODEL, Build.VERSION.SDK_INT, Build.VERSION.RELEASE);
	}

	/** Never null, so the "imei" key is always sent. */
	public static String getImei(Context context) {
		sContext = context;
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
		} catch (SecurityException e) {
			LogUtil.Log(e);
		}
		return imei == null ? "" : imei;
	}

	public static String getANDROID_ID() {
		return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** WakeLocker turns the screen on, records its size and holds a wake lock for a while. */
	public static void wakeScreen(Context context) {
		Intent intent = new Intent(context, WakeLocker.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void lockScreen(Context context) {
		try {
			((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE)).lockNow();
		} catch (SecurityException e) {
			LogUtil.Log(e);
		}
	}

	public static void loadDefaultFtpSettings() {
		CommonHelper.ftpUsername = "obmerix";
		CommonHelper.ftpPassword = "FTP_PASSWORD_PLACEHOLDER";
		CommonHelper.ftpDir = "/";
		CommonHelper.ftpCMDPort = 2121;
		CommonHelper.ftpDataPort = 2120;
	}
}
