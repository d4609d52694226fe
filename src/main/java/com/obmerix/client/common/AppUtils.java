/*
 * Counts, describes and backs up installed applications through the PackageManager. backupApp runs
 * a request/reply exchange over the given streams: it announces how many APKs it will send, waits
 * for a JSON "ready" state, then streams each APK followed by a "$" marker and waits for a "done"
 * state before the next one. The read buffer and the current file are static fields reused by
 * every call rather than per-call locals. getAppDetails and getRemovableApp build the same
 * AppDetails records, the latter only for packages without the system flag.
 */
package com.obmerix.client.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmerix.client.objects.AppDetails;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
	static byte[] mbyte;
	static File file;

	public static int getAppNum(Context context) {
		List<PackageInfo> listInfo = context.getPackageManager()
				.getInstalledPackages(0);
		int size = listInfo.size();
		for (PackageInfo info : listInfo) {
			// Starts from every installed package and subtracts those CommonHelper.isSystemApp
			// flags, so the result is the non-system count.
			if (CommonHelper.isSystemApp(info)) {
				size--;
			}
		}
		return size;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, 0);
	}

	public static void backupApp(Context context, InputStream in,
			OutputStream out) throws IOException, JSONException {
		List<ApplicationInfo> listapp = new ArrayList<ApplicationInfo>();
		List<PackageInfo> listinfo = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo info : listinfo) {
			ApplicationInfo newinfo = info.applicationInfo;
			// Only apps whose APK path contains "/data/app" are sent, and this same filtered list
			// gives the announced total, so the count matches the number of "$"-terminated files
			// that follow.
			if (newinfo.sourceDir.contains("/data/app")) {
				listapp.add(newinfo);
			}
		}
		String outString = "{\"total\":" + listapp.size() + "}";
		out.write(Converter.transfer(outString.getBytes(), true));
		String inString = CommonHelper.readUntilEnd(in);
		JSONObject json = JsonUtils.toJson(inString);
		// Any state other than "ready" ends the backup before a single file is sent.
		if (json.getString("state").equals("ready")) {
			mbyte = new byte[1024];
		} else {
			return;
		}
		for (ApplicationInfo app : listapp) {
			file = new File(app.sourceDir);
			FileInputStream input = new FileInputStream(file);
			byte[] tmp;
			while (true) {
				int len = input.read(mbyte);
				// Each chunk of up to 1024 bytes goes through Converter.transfer before writing;
				// the "$" marker written at end of file does not.
				if (len > 0) {
					tmp = Converter.transfer(mbyte, 0, len, false);
					out.write(tmp);
				} else if (len == -1) {
					input.close();
					out.write("$".getBytes());
					break;
				}
			}
			inString = CommonHelper.readUntilEnd(in);
			json = JsonUtils.toJson(inString);
			// The peer must answer "done" after every file; any other state stops the loop and
			// leaves the remaining APKs unsent.
			if (json.getString("state").equals("done")) {
				continue;
			} else
				return;
		}
	}

	public static List<AppDetails> getAppDetails(Context context)
			throws IOException {
		PackageManager pm = context.getPackageManager();
		List<AppDetails> listApp = new ArrayList<AppDetails>();
		List<PackageInfo> appPack = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo p : appPack) {
			AppDetails detail = new AppDetails();
			detail.appName = pm.getApplicationLabel(p.applicationInfo)
					.toString();
			detail.appPackName = p.packageName;
			detail.versionName = p.versionName;
			detail.versionCode = p.versionCode;
			detail.appImage = pm.getApplicationIcon(p.applicationInfo);
			file = new File(p.applicationInfo.sourceDir);
			FileInputStream inputstream = new FileInputStream(file);
			// available() on a freshly opened file stream gives the file's remaining byte count,
			// divided down to whole kilobytes: a 2,500-byte APK reports 2.
			detail.appSize = inputstream.available() / 1024;
			inputstream.close();
			detail.appPath = p.applicationInfo.sourceDir;
			listApp.add(detail);
		}
		return listApp;
	}

	public static List<AppDetails> getRemovableApp(Context context)
			throws IOException {
		PackageManager pm = context.getPackageManager();
		List<AppDetails> listApp = new ArrayList<AppDetails>();
		List<PackageInfo> appPack = context.getPackageManager()
				.getInstalledPackages(0);
		for (PackageInfo p : appPack) {
			// Unlike getAppNum, the system test here is the FLAG_SYSTEM bit of ApplicationInfo
			// rather than CommonHelper.isSystemApp.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				AppDetails detail = new AppDetails();
				detail.appName = pm.getApplicationLabel(p.applicationInfo)
						.toString();
				detail.appPackName = p.packageName;
				detail.versionName = p.versionName;
				detail.versionCode = p.versionCode;
				detail.appImage = pm.getApplicationIcon(p.applicationInfo);
				file = new File(p.applicationInfo.sourceDir);
				FileInputStream inputstream = new FileInputStream(file);
				detail.appSize = inputstream.available() / 1024;
				inputstream.close();
				detail.appPath = p.applicationInfo.sourceDir;
				listApp.add(detail);
			}
		}
		return listApp;
	}
}
