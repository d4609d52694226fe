package com.obmerix.client.parser;

import android.content.Context;
import android.util.Log;

import com.obmerix.client.common.Constants;
import com.obmerix.client.common.ExceptionHandler;
import com.obmerix.client.thread.LongConnection;
import com.obmerix.client.thread.ServerHandlerThread;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * 操作多个操作的父类
 */
public class RawCommunicator {
	public Context context;
	public InputStream is;
	public OutputStream out;
	
	
	public static RawCommunicator createCommunicator(Context mContext,Socket socket,InputStream is,JSONObject jsonObj) {
		try {
			socket.setSoTimeout(10000);
			socket.setSendBufferSize(1024 * 1024);
		} catch (SocketException e2) {
			e2.printStackTrace();
		}
		// 获取数据输出流
		OutputStream out = null;
		try {
			out = socket.getOutputStream();
		} catch (IOException e1) {
			Log.e("TAG", e1.getMessage(), e1);
		}

		try {
			String cmd = jsonObj.getString("cmd");
			if ("long_connection".equals(cmd)) {
				ServerHandlerThread server = ServerHandlerThread.getInstance();
				if (server != null) {
					LongConnection lc = new LongConnection(socket);
					server.setLongConnection(lc);
				} 
			}
			LogUtil.log_e("接受到的命令是 : "+cmd);
			String cname = Constants.CMDMap.get(cmd);
			if (cname == null)
				throw new Exception("no such command found");
			@SuppressWarnings("unchecked")
			Class<RawCommunicator> clazz = (Class<RawCommunicator>) Class.forName(cname);
			RawCommunicator rc = clazz.newInstance();
			LogUtil.log_d("communicator: " + rc.getClass().getCanonicalName());
			rc.init(mContext,is, out, jsonObj);
			return rc;
		} catch (Exception e) {
			if (out != null) {
				ExceptionHandler.HandlerFeedbackException(out, e);
			}
			LogUtil.log_e1(e.getMessage(), e);
			return null;
		}
	}
	
	
	
	public void init(Context mContext,InputStream is, OutputStream out, JSONObject jsonObj)
			throws JSONException {
		this.is = is;
		this.out = out;
		this.context = mContext;
	}

	public boolean execute() throws IOException, JSONException,Exception {
		return false;
	}
	
	
	
}
