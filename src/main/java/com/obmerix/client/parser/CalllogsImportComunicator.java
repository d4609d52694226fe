package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.models.impl.CallLogsImportImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Restores call logs. CallLogsImportImpl reads the incoming data from the input stream and answers
 * on out.
 */
public class CalllogsImportComunicator extends RawCommunicator {
	
	public static int currentIndex=0;
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.is=is;
		this.out=out;
		
		LogUtil.log_d("CalllogsImportComunicator--》调用 恢复通话记录 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, ParserConfigurationException,
			FactoryConfigurationError, SAXException, JSONException {
		// The impl drives the whole exchange. execute returns true whatever it does.
		new CallLogsImportImpl(context, is, out).startWork();
		return true;
	}

}
