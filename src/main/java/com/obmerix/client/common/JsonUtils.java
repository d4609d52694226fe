package com.obmerix.client.common;

import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

public class JsonUtils {
	
	static JSONObject jsonObject;
	
	public static JSONObject toJson(String str) throws JSONException {
		jsonObject = new JSONObject(str);
		return jsonObject;
	}
    
}
