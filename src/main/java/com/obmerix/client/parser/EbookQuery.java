package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.MediaUtils;
import com.obmerix.client.objects.Ebook;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EbookQuery extends RawCommunicator {

	@Override
	public boolean execute() throws IOException, JSONException, Exception {
		List<Ebook> books = MediaUtils.getEbookList(context);
		JSONArray arry = new JSONArray();
		if (books != null) {
			for (Ebook book : books) {
				JSONObject json = new JSONObject();
				json.put("displayName", book.name);
				json.put("size", book.size);
				json.put("dateModified", book.dateModified);
				json.put("path", book.path);
				arry.put(json);
			}
		}
		out.write(Converter.transfer(arry.toString().getBytes(), true));
		out.flush();
		return true;
	}
	
	public void init(Context context,InputStream is,OutputStream out,JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		LogUtil.log_d("EbookQuery--》获取手机中电子书的详细信息");
	}

}
