package com.obmerix.databases;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;

import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

public class DatabasesQueryUtil {

	private static final Uri CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

	/** Every data row of the contact, column by column; blobs such as the photo are left out. */
	public static JSONArray getData(Context context, String contactId) throws JSONException {
		JSONArray rows = new JSONArray();
		Cursor c = context.getContentResolver().query(Data.CONTENT_URI, null, Data.RAW_CONTACT_ID + "=?",
				new String[] { contactId }, Data._ID + " asc");
		if (c != null) {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (c.getType(i) != Cursor.FIELD_TYPE_BLOB) {
						row.put(c.getColumnName(i), c.getString(i));
					}
				}
				rows.put(row);
			}
			c.close();
		}
		return rows;
	}

	/** The group as contact_groups_query lists it; empty when there is no such group. */
	public static JSONObject getGroups(Context context, String id) throws JSONException {
		JSONObject group = new JSONObject();
		Cursor c = context.getContentResolver().query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE, Groups.SYSTEM_ID }, Groups._ID + "=?", new String[] { id }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				group.put("id", c.getString(0));
				group.put("title", c.getString(1));
				group.put("system", c.getString(2) != null && !c.getString(2).equals(""));
			}
			c.close();
		}
		return group;
	}

	/** The recipient id that mms-sms keeps for this address, or "" when it has none. */
	public static String getCanonicalByaddress(Context context, String address) {
		String id = "";
		Cursor c = context.getContentResolver().query(CANONICAL_ADDRESSES, new String[] { "_id" }, "address=?",
				new String[] { address }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getString(0);
			}
			c.close();
		}
		return id;
	}
}
