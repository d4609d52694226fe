package com.obmerix.client.common;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SmsUtils {

	private static final Uri URI_SMS_SENT = Uri.parse("content://sms/sent");
	private static final Uri URI_MMS = Uri.parse("content://mms");
	private static final int PDU_FROM = 137;
	private static final int PDU_TO = 151;

	public static int getSMSCount(Context context) {
		Cursor c = context.getContentResolver().query(Constants.URI_SMS, new String[] { "_id" }, null, null, null);
		int count = 0;
		if (c != null) {
			count = c.getCount();
			c.close();
		}
		return count;
	}

	/** The value the phone stores in its SIM column for a slot: the slot's subscription id. */
	public static int simSaveSms(int sim) {
		return SubscriptionManager.getSubscriptionId(sim);
	}

	/** Sends the text and keeps it in sms/sent; returns the stored message's id. */
	public static String send(Context context, String address, String body, int sim) {
		boolean gemini = CommonHelper.PHONE_TYPE != 0 && sim != -1;
		SmsManager manager = gemini ? SmsManager.getSmsManagerForSubscriptionId(simSaveSms(sim)) : SmsManager.getDefault();
		manager.sendTextMessage(address, null, body, null, null);
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		values.put("date", System.currentTimeMillis());
		values.put("read", 1);
		if (gemini) {
			values.put(CommonHelper.phone.smsMms(), simSaveSms(sim));
		}
		Uri uri = context.getContentResolver().insert(URI_SMS_SENT, values);
		return uri == null ? "" : AndroidUtils.getIdFromUri(uri);
	}

	public static String querySmsThreadIdById(Context context, String id) {
		return querySmsColumnById(context, id, "thread_id");
	}

	public static String querySmsTimeById(Context context, String id) {
		return querySmsColumnById(context, id, "date");
	}

	private static String querySmsColumnById(Context context, String id, String column) {
		String value = "";
		Cursor c = context.getContentResolver().query(Constants.URI_SMS, new String[] { column }, "_id=?",
				new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				value = AndroidUtils.getCursorString(c, 0);
			}
			c.close();
		}
		return value;
	}

	public static boolean deleteMmsById(Context context, OutputStream out, InputStream is, String id) {
		return context.getContentResolver().delete(URI_MMS, "_id=?", new String[] { id }) > 0;
	}

	public static boolean updMmsbyId(Context context, OutputStream out, InputStream is, String id, String read) {
		ContentValues values = new ContentValues();
		values.put("read", read);
		return context.getContentResolver().update(URI_MMS, values, "_id=?", new String[] { id }) > 0;
	}

	/** Deletes the MMS exchanged with any number of the contact; false when none was found. */
	public static boolean delMmsByPersonId(Context context, OutputStream out, InputStream is, String contactId, int simId) {
		int count = 0;
		for (JSONObject mms : queryMmsList(context, contactId, simId, -1, "")) {
			count += context.getContentResolver().delete(URI_MMS, "_id=?", new String[] { mms.optString("id") });
		}
		return count > 0;
	}

	public static void queryMms(Context context, OutputStream out, InputStream is, int simId, int index, int items,
			int key, String value) throws IOException, JSONException {
		writeMmsPage(out, is, queryMmsList(context, null, simId, key, value), index, items);
	}

	public static void queryMmsByPersonId(Context context, OutputStream out, InputStream is, String contactId,
			int simId, int index, int items, int key, String value) throws IOException, JSONException {
		writeMmsPage(out, is, queryMmsList(context, contactId, simId, key, value), index, items);
	}

	/** {"total":n}, then after the desktop's ready the page as one array, as call logs are paged. */
	private static void writeMmsPage(OutputStream out, InputStream is, List<JSONObject> list, int index, int items)
			throws IOException, JSONException {
		int end = Math.min(list.size(), index + items);
		int total = Math.max(0, end - index);
		CommonHelper.sendCount(out, total);
		if (total == 0 || !CommonHelper.isReady(is)) {
			return;
		}
		JSONArray page = new JSONArray();
		for (int i = index; i < end; i++) {
			page.put(list.get(i));
		}
		out.write(Converter.transfer(page.toString().getBytes(), true));
		out.flush();
	}

	/**
	 * The MMS as the provider holds them, newest first. key 1 filters on read and key 2 on the
	 * box, with value; a contact id keeps only messages with one of the contact's numbers.
	 */
	private static List<JSONObject> queryMmsList(Context context, String contactId, int simId, int key, String value) {
		StringBuilder where = new StringBuilder("1=1");
		List<String> args = new ArrayList<String>();
		if (key == 1 || key == 2) {
			where.append(key == 1 ? " and read=?" : " and msg_box=?");
			args.add(value);
		}
		if (CommonHelper.PHONE_TYPE != 0 && simId != -1) {
			where.append(" and ").append(CommonHelper.phone.smsMms()).append("=?");
			args.add(String.valueOf(simSaveSms(simId)));
		}
		String[] numbers = contactId == null ? null : ContactAPI.getAPI(context).SmsbypersonId(contactId);
		List<JSONObject> list = new ArrayList<JSONObject>();
		Cursor c = context.getContentResolver().query(URI_MMS,
				new String[] { "_id", "thread_id", "date", "read", "msg_box", "sub" }, where.toString(),
				args.toArray(new String[0]), "date DESC");
		if (c == null) {
			return list;
		}
		while (c.moveToNext()) {
			String address = getMmsAddress(context, c.getLong(0), c.getInt(4));
			if (numbers != null && !matchesAny(numbers, address)) {
				continue;
			}
			JSONObject mms = new JSONObject();
			try {
				mms.put("id", c.getString(0));
				mms.put("thread", c.getString(1));
				mms.put("date", c.getLong(2));
				mms.put("read", c.getInt(3));
				mms.put("box", c.getInt(4));
				mms.put("subject", AndroidUtils.getCursorString(c, 5));
				mms.put("address", address);
			} catch (JSONException e) {
				continue;
			}
			list.add(mms);
		}
		c.close();
		return list;
	}

	private static boolean matchesAny(String[] numbers, String address) {
		for (String number : numbers) {
			if (number != null && AndroidUtils.isEqualPhoneNumber(AndroidUtils.getRealNumber(number),
					AndroidUtils.getRealNumber(address))) {
				return true;
			}
		}
		return false;
	}

	/** The sender of a received MMS, the recipient of any other. */
	private static String getMmsAddress(Context context, long id, int box) {
		String address = "";
		Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(URI_MMS, id).buildUpon()
				.appendPath("addr").build(), new String[] { "address" }, "type=?",
				new String[] { String.valueOf(box == 1 ? PDU_FROM : PDU_TO) }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				address = AndroidUtils.getCursorString(c, 0);
			}
			c.close();
		}
		return address;
	}
}
