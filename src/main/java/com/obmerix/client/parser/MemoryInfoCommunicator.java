package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.MemoryStatus;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MemoryInfoCommunicator extends RawCommunicator {
	private Context context;
	@Override
	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.out = out;
		this.context = context;
		LogUtil.log_d("MemoryInfoCommunicator--》调用 获取内存信息 接口。。。。。。");
	}

	@Override
	public boolean execute() throws JSONException, IOException {
		JSONObject jsonObj= new JSONObject();
		jsonObj.put("self_available", MemoryStatus.getAvailableInternalMemorySize());
		jsonObj.put("self_total", MemoryStatus.getTotalInternalMemorySize());
		jsonObj.put("sd_available", MemoryStatus.getAvailableExternalMemorySize());
		jsonObj.put("sd_total", MemoryStatus.getTotalExternalMemorySize());
		jsonObj.put("ram_available", MemoryStatus.getAvailableRamMemorySize(context));
		jsonObj.put("ram_total", MemoryStatus.getTotalRamMemorySize());
		jsonObj.put("double_sdcard", MemoryStatus.isDoubleSdcard());
		
		String jsonOut = jsonObj.toString();
		out.write(Converter.transfer(jsonOut.getBytes(), true));
		return true;
	}

}
