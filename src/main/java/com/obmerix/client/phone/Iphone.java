package com.obmerix.client.phone;

import android.content.Context;

import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

/** A phone with more than one SIM slot. */
public interface Iphone {

	/** The call log's SIM column. */
	String callLogs();

	/** The SMS and MMS SIM column. */
	String smsMms();

	/** The slot of a value stored in a SIM column; the inverse of SmsUtils.simSaveSms. */
	int conversionSim(String sim);

	/** Places a call on the given slot. */
	void Call(int sim, String number, Context context);

	/** The SIM cards in the phone. */
	JSONObject getCardInfo(Context context) throws JSONException;
}
