package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.CallLogsBackupImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs up call logs. The work and the stream traffic are done by CallLogsBackupImpl.
 */
public class CalllogsBackupComunicator extends RawCommunicator {
	
	/**
	 * Static, so every instance shares this value.
	 */
	public static int currentIndex=0;
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.is=is;
		this.out=out;
		
		LogUtil.log_d("CalllogsBackupComunicator--》调用 备份通话记录 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {
		
		// The impl owns the streams for the rest of this request. execute always returns true.
		new CallLogsBackupImpl(context, is, out).startWork();
		return true;
	}

}
