package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.SmsBackupImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 短信备份操作
 * 
 */
public class SmsBackupCommunicator extends RawCommunicator{
	
	public static int currentIndex = 0;
	public static boolean cancel = false;
	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out, JSONObject jsonObj) throws JSONException {
		super.init(mContext,is, out, jsonObj);
		this.context = mContext;
		this.is = is;
		this.out = out;
		LogUtil.log_d("SmsBackupCommunicator -》 调用 -> 备份短信 <- 接口！");
	}
	
	@Override
	public boolean execute() throws IOException, JSONException {
		new SmsBackupImpl(context, is,  out).startWork();
		return true;
	}

}
