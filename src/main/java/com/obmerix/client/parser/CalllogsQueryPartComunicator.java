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
 * Pages through call logs: index is the start position, items is the page size, sim is the slot
 * filter.
 */
public class CalllogsQueryPartComunicator extends RawCommunicator {
	
	int index;
	int items;
	int sim=-1;
	
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject root) throws JSONException {
		super.init( context,  is,  out, root);
		this.context=context;
		this.is=is;
		this.out=out;
		// index and items are required, so a missing one throws in init.
		index=root.getInt("index");
		items=root.getInt("items");
		sim=CommonHelper.getSimId(root);
		LogUtil.log_d("CalllogsQueryPartComunicator--》调用 分页查询通话记录 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, ParserConfigurationException,
			FactoryConfigurationError, SAXException, JSONException {
			// Only index -1 is rejected. items and sim go through unchecked, and writePartCallLog
			// writes the response.
			if(index !=-1){
				CallLogUtils.writePartCallLog(context, is, out,index, items,sim);
			}else{
				CommonHelper.operResponse(false, out);
			}
	
		return true;
	}

}
