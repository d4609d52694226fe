/*
 * Parses a string into a JSONObject; CommonHelper.doneSocket uses it.
 */
package com.obmerix.client.common;

import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

public class JsonUtils {
	
	public static JSONObject toJson(String str) throws JSONException {
		return new JSONObject(str);
	}
    
}
