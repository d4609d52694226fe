/*
 * Sets or clears a contact's starred flag. init reads star and id from the request. If both are
 * non-empty, execute converts star to an integer and calls ContactAPI.updateStarred, reporting the
 * boolean result through CommonHelper.operResponse. The input stream is not used.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 修改联系人收藏状态
 */

public class ContactStarredUpdateCommunicator extends RawCommunicator {

	String starred;
	String rawId;

	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out,jsonObj);
		this.out = out;
		this.context = mContext;
		starred = jsonObj.getString("star");
		rawId = jsonObj.getString("id");
		
		LogUtil.log_d("ContactStarredUpdateCommunicator--》调用 修改联系人收藏状态的接口。。。。。。");

	}

	@Override
	public boolean execute() throws IOException {

		boolean operSuccess = false;
		if (rawId != null && !"".equals(rawId) && starred != null
				&& !"".equals(starred)) {

			// Integer.valueOf turns "1" into 1. A non-numeric star such as "yes" throws
			// NumberFormatException, which is unchecked and leaves execute without any reply.
			operSuccess = ContactAPI.getAPI(context).updateStarred(
					Integer.valueOf(starred), rawId);

			CommonHelper.operResponse(operSuccess, out);
		} else {
			CommonHelper.operResponse(false, out);
		}

		return true;
	}

}
