/*
 * Streams several contacts' photos in one session. The request's id field holds ids joined by
 * commas, and execute handles them in order. For each id it runs the same total-then-ready
 * exchange as the single-photo handler, then reads one more message from the peer before moving
 * on. After the last id it sends {"state":"done"}.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactPhotoCommunicators extends RawCommunicator {

	String contactId;
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		
		contactId = jsonObj.getString("id");
		
		LogUtil.log_d("ContactPhotoCommunicators--》调用 根据传来的联系人id数组,获取多个联系人头像 接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {

		if (contactId != null && !"".equals(contactId)) {
			ContactAPI api = ContactAPI.getAPI(context);
			// For "3,7" this yields {"3","7"} and two rounds. An empty middle piece, as in "3,,7",
			// is still passed to getPhoto, while trailing commas produce no pieces.
			String[] contacts = contactId.split(",");
			for (int i = 0; i < contacts.length; i++) {
				byte[] photo = api.getPhoto(contacts[i]);

				if (photo != null && photo.length != 0) {

					String outStr = "{\"total\":1}";
					out.write(Converter.transfer(outStr.getBytes(), true));
					out.flush();

					String state = CommonHelper.readUntilEnd(is);
					if ("ready".equals(new JSONObject(state)
							.getString("state"))) {
						out.write(Converter.transfer(photo, true));
						out.flush();

						// The peer's message after the photo is read and its content ignored. If
						// the state was not ready, this read is skipped, and the round ends after
						// the first message.
						CommonHelper.readUntilEnd(is);
					}

				} else {
					String outStr = "{\"total\":0}";
					out.write(Converter.transfer(outStr.getBytes(), true));
					out.flush();

					// After {"total":0}, one message from the peer is read and discarded before
					// the next id is handled.
					CommonHelper.readUntilEnd(is);
				}
			}
			String outStr = "{\"state\":\"done\"}";
			out.write(Converter.transfer(outStr.getBytes(), true));
			out.flush();
			
		} else {
			CommonHelper.operResponse(false, out);
		}
		return true;
	}
}
