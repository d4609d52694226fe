/*
 * Answers a request for the label lists the contact editor offers: execute asks ContactAPI for six
 * string arrays (group labels, phone, email, postal and organization types, and IM protocols),
 * puts each under its own key in one JSON object and writes it back as a single frame through
 * Converter.transfer. The request body is never read, so the reply goes out at once. init must run
 * first so that context and out are set.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ContactLabelsCommunicator extends RawCommunicator {

	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;

		LogUtil.log_d("ContactLabelsCommunicator--》调用 获取联系人的‘分类名称列表’数据接口。。。。。。");
	}

	@Override
	public boolean execute() throws IOException, JSONException {

		// Each array comes from its own ContactAPI.getAPI(context) call. The six lookups do not
		// depend on each other, and their order has no effect on the reply's keys.
		String[] groupTypes = ContactAPI.getAPI(context)
				.getGroupLabels();
		String[] phoneTypes = ContactAPI.getAPI(context)
				.getPhoneTypes();
		String[] emailAddressTypes = ContactAPI.getAPI(context)
				.getEmailAddressTypes();
		String[] postalAddressTypes = ContactAPI.getAPI(context)
				.getPostalAddressTypes();
		String[] organizationTypes = ContactAPI.getAPI(context)
				.getOrganizationTypes();
		String[] imProtocols = ContactAPI.getAPI(context)
				.getImProtocols();

		JSONObject jsonLabels = new JSONObject();
		jsonLabels.put("group_labels", groupTypes);
		jsonLabels.put("phone_labels", phoneTypes);
		jsonLabels.put("email_labels", emailAddressTypes);
		jsonLabels.put("location_labels", postalAddressTypes);
		jsonLabels.put("org_labels", organizationTypes);
		jsonLabels.put("IM_labels", imProtocols);
		out.write(Converter.transfer(
				jsonLabels.toString().getBytes(), true));
		out.flush();

		return true;
	}
	
	
	/**
	 * Joins the values into one string with a semicolon after each, so {"home","work"} gives
	 * "home;work;". A null or empty array gives an empty string.
	 */
	public String toTypesString(String[] values){
		String value = "";
		if (values == null) {
			value = "";
		}else {
			for (int i = 0; i < values.length; i++) {
				value += values[i] + ";";
			}
		}
		return value;
	}

}
