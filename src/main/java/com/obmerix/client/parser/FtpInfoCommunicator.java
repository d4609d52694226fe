package com.obmerix.client.parser;

import android.content.Context;
import android.content.Intent;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.PhoneInfoUtil;
import com.obmerix.client.net.ftp.ObmeRixFtpService;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 此接口用来开启或关闭FTP文件管理服务！
 */
public class FtpInfoCommunicator extends RawCommunicator {
	
	private Context context;
	
	JSONObject json;

	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.out = out;
		json = jsonObj;
		LogUtil.log_d("FtpInfoCommunicator -》 调用 -> FTP文件管理服务开启 <- 接口！");
	}

	@Override
	public boolean execute() throws JSONException, IOException, InterruptedException {
		boolean isStart = json.getBoolean("start");
		if (isStart) {
			boolean isDefault = json.getBoolean("default");
			if (!isDefault) {
				CommonHelper.ftpCMDPort = json.getInt("cmd_port");
				CommonHelper.ftpDataPort = json.getInt("data_port");
				CommonHelper.ftpDir = json.getString("dir");
				CommonHelper.ftpUsername = json.getString("username");
				CommonHelper.ftpPassword = json.getString("password");
			} else {
				PhoneInfoUtil.loadDefaultFtpSettings();
			}
			// ftp server start
			Intent intent = new Intent(context, ObmeRixFtpService.class);
			context.startService(intent);
			LogUtil.log_d("----------ftp server starting!!------------");
			Thread.sleep(500);	
			CommonHelper.operResponse(ObmeRixFtpService.FtpIsRunning, out);
		} else {
        	// ftp server end
        	Intent intent = new Intent(context, ObmeRixFtpService.class);
        	context.stopService(intent);
			LogUtil.log_d("----------ftp server ending!!--------------");
			Thread.sleep(500);
			CommonHelper.operResponse(!ObmeRixFtpService.FtpIsRunning, out);
        }
		return true;
	}

}
