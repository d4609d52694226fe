package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CallLogUtils;
import com.obmerix.client.common.CommonHelper;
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
 * Deletes one call-log entry by the id the client sends.
 */
public class CalllogsDeleteComunicator extends RawCommunicator {
	
	String id;
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.is=is;
		this.out=out;
		// A missing "id" throws in init. An empty string is let through and rejected in execute.
		id=root.getString("id");
		LogUtil.log_d("CalllogsDeleteComunicator--》调用 根据数据ID删除通话记录 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, ParserConfigurationException,
			FactoryConfigurationError, SAXException, JSONException {
		// A null or empty id answers false without touching the call log. Otherwise deleteCallLog
		// writes its own response.
		if(id!=null && !"".equals(id)){
			CallLogUtils.deleteCallLog(context, out, id);
		}else{
			CommonHelper.operResponse(false, out);
		}		
		return true;
	}

}
