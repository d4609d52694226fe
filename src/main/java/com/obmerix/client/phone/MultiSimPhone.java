package com.obmerix.client.phone;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obmerix.client.common.SmsUtils;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.util.List;

/**
 * Multi-SIM through the platform's public calls: each slot is known by its subscription id, which
 * the call log keeps in subscription_id and SMS/MMS in sub_id.
 */
public class MultiSimPhone implements Iphone {

	@Override
	public String callLogs() {
		return "subscription_id";
	}

	@Override
	public String smsMms() {
		return "sub_id";
	}

	@Override
	public int conversionSim(String sim) {
		try {
			return SubscriptionManager.getSlotIndex(Integer.parseInt(sim));
		} catch (NumberFormatException e) {
			return SubscriptionManager.INVALID_SIM_SLOT_INDEX;
		}
	}

	@Override
	public void Call(int sim, String number, Context context) {
		TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int subId = SmsUtils.simSaveSms(sim);
		Bundle extras = new Bundle();
		for (PhoneAccountHandle handle : telecom.getCallCapablePhoneAccounts()) {
			if (telephony.getSubscriptionId(handle) == subId) {
				extras.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, handle);
			}
		}
		telecom.placeCall(Uri.fromParts("tel", number, null), extras);
	}

	@Override
	public JSONObject getCardInfo(Context context) throws JSONException {
		JSONArray cards = new JSONArray();
		List<SubscriptionInfo> infos = ((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
				.getActiveSubscriptionInfoList();
		if (infos != null) {
			for (SubscriptionInfo info : infos) {
				JSONObject card = new JSONObject();
				card.put("sim", info.getSimSlotIndex());
				card.put("sub_id", info.getSubscriptionId());
				card.put("name", String.valueOf(info.getDisplayName()));
				card.put("carrier", String.valueOf(info.getCarrierName()));
				card.put("number", info.getNumber());
				cards.put(card);
			}
		}
		return new JSONObject().put("cards", cards);
	}
}
