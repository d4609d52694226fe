package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.common.MediaUtils;
import com.obmerix.client.objects.ImageStruct;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImageQuerys extends RawCommunicator {
	
	private static JSONArray jsonArray;

	private static long startTime;

	@Override
	public boolean execute() throws IOException, JSONException, Exception {

		if (startTime > 0 && jsonArray != null) {

			if (System.currentTimeMillis() - startTime > 5000) {//缓存有效时间

				queryImage();

				startTime = System.currentTimeMillis();//刷新时间
			}
		} else {

			queryImage();
			startTime = System.currentTimeMillis();
		}

		LogUtil.writeLineToFile(jsonArray.toString());//写到本地

		out.write(Converter.transfer(jsonArray.toString().getBytes(), true));

		out.flush();

		return true;
	}

	private void queryImage() throws JSONException, InterruptedException {
		List<ImageStruct> list = MediaUtils.getImageList(context);
		LogUtil.e("TAG", " 图片的个数 : " + list.size());

		jsonArray = new JSONArray();
		for (ImageStruct image : list) {
			JSONObject json = new JSONObject();
			json.put("id", image.id);
			json.put("displayName", image.name);
			json.put("title", image.title);
			json.put("size", image.size);
			json.put("dateModified", image.dateModified);
			json.put("thumbnailPath", image.thumbnailPath);
			json.put("path", image.path);
			jsonArray.put(json);
		}
	}

	public void init(Context context, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(context, is, out, jsonObj);
		this.context = context;
		this.is = is;
		this.out = out;
		LogUtil.log_d("ImageQuerys--》获取手机上所有图片的详细信息");
	}
}
