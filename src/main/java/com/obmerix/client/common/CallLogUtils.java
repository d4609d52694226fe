/*
 * Serves a peer on the other end of the streams with call-log counts, paged listings, XML backup
 * and restore, deletion by id, and duration statistics over date ranges. Most methods read a JSON
 * command or a ready signal from the input stream and answer with Converter.transfer-wrapped bytes
 * on the output stream. Full backup and import hand the content-provider work to
 * ObmeRixThreadPool, then keep answering progress queries from the counters in
 * CalllogsBackupComunicator and CalllogsImportComunicator until the peer sends "finish". The XML
 * that CallLogsBackUp writes is the format importCallLogs parses, so the two must change together.
 */
package com.obmerix.client.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.obmerix.client.parser.CalllogsBackupComunicator;
import com.obmerix.client.parser.CalllogsImportComunicator;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CallLogUtils {
	public static int getCallLogCount(Context context) {
		// Counts rows while projecting only _ID; a null cursor yields 0.
		Cursor c = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, new String[] { Calls._ID }, null,
				null, null);
		int count = 0;
		if (null != c) {
			count = c.getCount();
			c.close();
		}
		return count;
	}
	public static void writeAllCallLogs(Context context, InputStream is,
			OutputStream out) throws IOException, JSONException {
		// Cleared before the backup is queued, so a string left over from an earlier run is not
		// sent as this run's result.
		callLogString = null;
		ObmeRixThreadPool.addRunnable(new CallLogsBackUp(context));
		String inStr = null;
		while (true) {
			inStr = CommonHelper.readUntilEnd(is);
			JSONObject json = new JSONObject(inStr);
			String cmd = json.getString("cmd");
			// Commands other than "progress_query" and "finish" are read and ignored; the loop
			// only ends on "finish".
			if (cmd.equals("progress_query")) {
				JSONObject progressJson = new JSONObject();
				progressJson.put("current",
						CalllogsBackupComunicator.currentIndex);
				out.write(Converter.transfer(progressJson.toString().getBytes(),
						true));
				out.flush();
			} else if (cmd.equals("finish")) {
				// The pool's backup has not finished yet: run it here.
				if (callLogString == null) {
					new CallLogsBackUp(context).run();
				}
				// callLogString is volatile, so XML assigned on the pool thread is visible here
				// once it is non-null.
				out.write(Converter.transfer(callLogString.getBytes(),
						true));
				out.flush();
				return;
			}
		}
	}
	/**
	 * Guards writes to CalllogsImportComunicator.currentIndex, both the reset below and the
	 * updates from the insert loop on the pool thread.
	 */
	private static Object mLockCurrentIndex = new Object();
	/**
	 * 导入通话记录
	 */
	public static void importCallLogs(final Context context, InputStream is,
			OutputStream out) throws ParserConfigurationException,
			FactoryConfigurationError, SAXException, IOException, JSONException {
		int sim = 0;
		final int phoneType = CommonHelper.PHONE_TYPE;
		synchronized (mLockCurrentIndex) {
			CalllogsImportComunicator.currentIndex = 0;
		}
		String transfer = CommonHelper.readUntilEnd(is);
		StringReader reader = new StringReader(transfer);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setExpandEntityReferences(false);
		DocumentBuilder b = f.newDocumentBuilder();
		Document d = b.parse(new InputSource(reader));
		NodeList current = d.getElementsByTagName("address");
		int currentCount = current.getLength();
		String address = null;
		int type = 0;
		// The backup date is the first attribute of the document's first child, which
		// CallLogsBackUp writes as the calls element's date, the time of the backup; it later
		// bounds the delete.
		final String backupDate = d.getFirstChild().getAttributes().item(0)
				.getNodeValue();
		final List<ContentValues> callLogList = new ArrayList<ContentValues>();
		for (int i = 0; i < currentCount; i++) {
			address = current.item(i).getAttributes().item(0).getNodeValue();
			int counter = current.item(i).getChildNodes().getLength();
			for (int j = 0; j < counter; j++) {
				// Every child of an address element is treated as a call element, so the XML must
				// hold no whitespace or other nodes between elements, as CallLogsBackUp produces
				// it.
				Node nd = current.item(i).getChildNodes().item(j);
				// Attributes are read by position (type, date, duration, new, then sim), matching
				// the order CallLogsBackUp writes them; sim is present only for dual-SIM phone
				// types.
				type = Integer.parseInt(nd.getAttributes().item(0)
						.getNodeValue());
				long date = Long.parseLong(nd.getAttributes().item(1)
						.getNodeValue());
				int duration = Integer.parseInt(nd.getAttributes().item(2)
						.getNodeValue());
				int newType = Integer.parseInt(nd.getAttributes().item(3)
						.getNodeValue());
				if (phoneType != 0) {
					sim = Integer.parseInt(nd.getAttributes().item(4)
							.getNodeValue());
				}
				// Capacity six covers the five fixed keys plus the optional SIM column, whose name
				// and value come from the phone-type helpers.
				ContentValues cv = new ContentValues(6);
				cv.put(CallLog.Calls.NUMBER, address);
				cv.put("type", type);
				cv.put("date", date);
				cv.put("duration", duration);
				cv.put("new", newType);
				if (phoneType != 0) {
					cv.put(CommonHelper.phone.callLogs(), SmsUtils.simSaveSms(sim));
				}
				callLogList.add(cv);
			}
		}

		// The peer is told parsing is done before any row is written; the writes happen on the
		// pool thread while this thread answers progress queries.
		out.write(Converter.transfer("{\"state\":\"done\"}".getBytes(), true));
		ObmeRixThreadPool.addRunnable(new Runnable() {
			@Override
			public void run() {
				LogUtil.log_d("Import calllog start" + callLogList.size());
				// Deletes every call dated at or before the backup time, then reinserts the parsed
				// entries, so calls logged after the backup survive. Example: with a backup at T,
				// a call at T-1 is removed and restored from the XML, while one at T+1 stays.
				context.getContentResolver().delete(
						CallLog.Calls.CONTENT_URI,
						CallLog.Calls.DATE + "<=?",
						new String[] { backupDate });
				for (int i = 0; i < callLogList.size(); i++) {
					synchronized (mLockCurrentIndex) {
						// Set to i + 1 just before each insert, so it reaches callLogList.size()
						// when the last insert begins.
						CalllogsImportComunicator.currentIndex = i + 1;
					}
					LogUtil.log_d(CalllogsImportComunicator.currentIndex + "NUMBER");
					context.getContentResolver().insert(
							CallLog.Calls.CONTENT_URI, callLogList.get(i));
				}
			}
		});
		while (true) {
			String inString = CommonHelper.readUntilEnd(is);
			JSONObject json = JsonUtils.toJson(inString);
			String cmd = json.getString("cmd");
			// Progress goes out as {"current":n}; other commands are ignored until "finish".
			if ("query_calllogs_import".equals(cmd)) {
				String resultOne = "{\"current\":"
						+ CalllogsImportComunicator.currentIndex + "}";
				out.write(Converter.transfer(resultOne.getBytes(), true));
			} else if ("finish".equals(cmd)) {
				return;
			}
		}
	}
	/**
	 * 分批写入通话记录
	 */
	public static void writePartCallLog(Context context, InputStream is,
			OutputStream out, int index, int items, int sim) throws IOException,
			JSONException {
		String conversionSim = "";
		String[] projection;
		final int phoneType = CommonHelper.PHONE_TYPE;
		if (phoneType != 0) {
			// A sim of -1 means no SIM filter; any other value restricts rows to the column value
			// SmsUtils.simSaveSms(sim).
			if (-1 != sim) {
				conversionSim = " " + CommonHelper.phone.callLogs() + "="
						+ SmsUtils.simSaveSms(sim);
			}
			projection = Constants.CALLLOG_PROJECTION_GEMINI_ID;
			// Writes the phone-specific SIM column name into the last slot of the shared Constants
			// array itself, so the array carries that name for every later use.
			projection[projection.length - 1] = CommonHelper.phone.callLogs();
		} else {
			projection = Constants.CALLLOG_PROJECTION_ID;
		}
		// Paging rides on the sort-order argument: for index 20 and items 10, "date ASC limit
		// 20,10" returns the 21st to 30th calls by date.
		Cursor c = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, conversionSim, null,
				"date ASC limit " + index + "," + items);
		JSONArray calllogs = new JSONArray();

		if (null == c || c.getCount() == 0) {
			if (null != c) {
				c.close();
			}
			CommonHelper.sendCount(out, 0);
			return;
		}
		// The peer first receives the row count, and rows follow only if it then signals ready; a
		// zero count ends the exchange at once.
		CommonHelper.sendCount(out, c.getCount());
		if (!CommonHelper.isReady(is)) {
			if (null != c) {
				c.close();
			}
			return;
		}
		boolean ready = c.moveToFirst();
		if (!ready) {
			if (null != c) {
				c.close();
			}
			return;
		}
		do {
			// Columns are read by position, so the projection must list id, type, number, date,
			// duration and new, with the SIM column last for dual-SIM types.
			String id = c.getString(0);
			String type = c.getString(1);
			String number = c.getString(2);
			String date = c.getString(3);
			String duration = c.getString(4);
			String newCol = c.getString(5);
			JSONObject callLogJson = new JSONObject();
			callLogJson.put("id", id);
			callLogJson.put("type", type);
			callLogJson.put("number", number);
			callLogJson.put("date", date);
			callLogJson.put("duration", duration);
			callLogJson.put("new", newCol);
			if (phoneType != 0) {
				String simNumber = c.getString(6);
				callLogJson.put("sim", CommonHelper.phone.conversionSim(simNumber));
			}
			calllogs.put(callLogJson);
		} while (c.moveToNext());
		if (null != c) {
			c.close();
		}
		out.write(Converter.transfer(calllogs.toString().getBytes(), true));
		out.flush();
	}
	/**
	 * 按照电话号码查询联系人
	 *
	 * @return 【0】：raw_contact_id（查询不支持该列时为contact _id），【1】：display_name；未找到时为null
	 */
	public static String[] getContactByAddr(Context ctx, String address) {
		String[] contacts = null;
		Cursor cur = null;
		// PhoneLookup matches the address against stored numbers, and only the first matching row
		// is returned.
		Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, address);
		try {
			cur = ctx.getContentResolver().query(personUri,
					new String[] { Phone.RAW_CONTACT_ID,
							Phone.DISPLAY_NAME }, null, null, null);
		} catch (Exception ex) {
			// If the provider rejects the raw_contact_id projection with an exception, the query
			// is retried with PhoneLookup._ID, so slot 0 then holds a contact id instead.
			cur = ctx.getContentResolver().query(personUri, new String[] {
					ContactsContract.PhoneLookup._ID,
					ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		}
		if (cur != null && cur.moveToFirst()) {

			String[] sa = cur.getColumnNames();
			for(int i = 0 ; i < sa.length ;i++)
			{				
				LogUtil.log_e("列是 : " + sa[i]);				
			}
			contacts = new String[] { cur.getString(0), cur.getString(1) };				
			cur.close();
			return contacts;
		} else {
			if (cur != null) {
				cur.close();
			}
			return contacts;
		}
	}
	public static void deleteCallLog(Context context, OutputStream out,
			String id) throws IOException {
		// 逗号分隔的id列表，按参数绑定
		String[] ids = id.split(",");
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			// Ids are trimmed and bound as arguments, one placeholder each: "3, 7" becomes "_id in
			// (?,?)" with {"3","7"}. An empty string yields one empty argument, deletes nothing
			// and reports failure.
			ids[i] = ids[i].trim();
			if (i > 0) {
				placeholders.append(',');
			}
			placeholders.append('?');
		}
		int count = context.getContentResolver().delete(
				CallLog.Calls.CONTENT_URI, "_id in (" + placeholders + ")", ids);
		CommonHelper.operResponse(count != 0, out);
	}
	public static boolean callTime(Context context, InputStream is,
			OutputStream out, long beginDate, long endDate, int operType,
			String queryType) throws IOException, JSONException {
		String where = null;
		String[] whereArgs = null;
		// operType 0 counts every call in the inclusive date range, 1 also requires NEW to equal
		// queryType, and 2 requires TYPE to equal it; any other value leaves where null and so
		// covers all calls.
		if (operType == 0) {
			where = Calls.DATE + " between " + beginDate + " and " + endDate;
		} else if (operType == 1) {
			where = Calls.NEW + "=? and " + Calls.DATE
					+ " between " + beginDate + " and " + endDate;
			whereArgs = new String[] { queryType };
		} else if (operType == 2) {
			where = Calls.TYPE + "=? and " + Calls.DATE
					+ " between " + beginDate + " and " + endDate;
			whereArgs = new String[] { queryType };
		}
		String[] projection = new String[] { Calls.TYPE, Calls.NUMBER,
				Calls.DATE, Calls.DURATION, Calls.NEW };
		Cursor c = context.getContentResolver().query(
				CallLog.Calls.CONTENT_URI, projection, where, whereArgs, null);
		int num = 0;
		int dur = 0;
		if (null != c) {
			int idx;
			num = c.getCount();
			if (c.moveToFirst())
				do {
					// Index 3 is DURATION in this projection; durations are summed in an int.
					idx = c.getInt(3);
					dur += idx;
				} while (c.moveToNext());
			c.close();
		}
		JSONObject callTimeJson = new JSONObject();
		callTimeJson.put("total_time", dur);
		callTimeJson.put("number", num);
		out.write(Converter.transfer(callTimeJson.toString().getBytes(), true));
		out.flush();
		return true;
	}
	public static boolean callTimes(Context context, InputStream is,
			OutputStream out, JSONArray dateBegin, JSONArray dateEnd,
			int operType, String queryType) throws IOException, JSONException {
		String where = null;
		String[] whereArgs = null;
		String[] projection = new String[] { Calls.DURATION };
		JSONArray jsonTotal = new JSONArray();
		JSONArray jsonNum = new JSONArray();
		int num = 0;
		int dur = 0;
		for (int i = 0; i < dateBegin.length(); i++) {
			num = 0;
			dur = 0;
			long beginDate = dateBegin.getLong(i);
			long endDate = dateEnd.getLong(i);
			// A range with a zero bound, an end not after its begin, or an operType of -1 is not
			// queried, and it reports 0 calls and 0 duration in its slot.
			if (beginDate != 0 && endDate != 0 && endDate > beginDate
					&& operType != -1) {
				if (operType == 0) {
					where = Calls.DATE + " between " + beginDate + " and "
							+ endDate;
				} else if (operType == 1) {
					where = Calls.NEW + "=? and " + Calls.DATE
							+ " between " + beginDate + " and " + endDate;
					whereArgs = new String[] { queryType };
				} else if (operType == 2) {
					where = Calls.TYPE + "=? and " + Calls.DATE
							+ " between " + beginDate + " and " + endDate;
					whereArgs = new String[] { queryType };
				}
				Cursor c = context.getContentResolver().query(
						CallLog.Calls.CONTENT_URI, projection, where, whereArgs,
						null);
				if (null != c) {
					int idx;
					num = c.getCount();
					if (c.moveToFirst())
						do {
							idx = c.getInt(0);
							dur += idx;
						} while (c.moveToNext());
					c.close();
				}
			}
			// total_time and number are parallel arrays with one slot per range; dateEnd needs at
			// least as many entries as dateBegin.
			jsonTotal.put(dur);
			jsonNum.put(num);
		}
		JSONObject callTimeJson = new JSONObject();
		callTimeJson.put("total_time", jsonTotal);
		callTimeJson.put("number", jsonNum);
		out.write(Converter.transfer(callTimeJson.toString().getBytes(), true));
		out.flush();
		return true;
	}
	/**
	 * Holds the result of the latest CallLogsBackUp run, handed from the pool thread to
	 * writeAllCallLogs; it is null while a backup is pending.
	 */
	private static volatile String callLogString;

	public static class CallLogsBackUp implements Runnable {
		private Context context;

		public CallLogsBackUp(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			Cursor c = null;
			String[] projection = null;
			final int phoneType = CommonHelper.PHONE_TYPE;
			if (phoneType != 0) {
				String callLog = CommonHelper.phone.callLogs();
				projection = Constants.CALLLOG_PROJECTION_GEMINI;
				projection[projection.length - 1] = callLog;
			} else {
				projection = Constants.CALLLOG_PROJECTION;
			}
			c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
					projection, null, null,
					"date ASC");
			String type = null;
			String number = null;
			String date = null;
			String duration = null;
			String newType = null;
			String sim = "";
			StringBuffer xml = new StringBuffer();
			xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			// The root's date attribute is the backup time that importCallLogs uses as its delete
			// cutoff.
			xml.append("<calls date=\"").append(System.currentTimeMillis())
					.append("\">");
			String flag = "";
			int i = 0;
			int currentIndex = 0;
			if (c != null) {
				while (c.moveToNext()) {
					type = c.getString(0);
					number = c.getString(1);
					date = c.getString(2);
					duration = c.getString(3);
					newType = c.getString(4);
					if (phoneType != 0) {
						sim = c.getString(5);
					}
					// Consecutive rows with the same number share one address element; because
					// rows are ordered by date, a number that recurs later opens a new one.
					// Example: the numbers A, A, B, A give three address elements. A null number
					// opens no element, so its call goes into whatever element is open.
					if (number != null) {
						if (!flag.equals(number)) {
							flag = number;
							i++;
							if (i > 1) {
								xml.append("</address>");
							}
							xml.append("<address data=\"").append(number)
									.append("\">");
						}
					}
					xml.append("<call type=\"").append(type)
							.append("\" date=\"").append(date)
							.append("\" duration=\"").append(duration)
							.append("\" new=\"").append(newType);
					if (phoneType != 0) {
						xml.append("\" sim=\"").append(sim);
					}
					xml.append("\"/>");
					// The last row closes the open address element; an empty cursor writes only
					// the calls element with its date.
					if (c.isLast()) {
						xml.append("</address>");
					}
					currentIndex++;
					// Updated after each row so that progress_query answers can follow the build.
					CalllogsBackupComunicator.currentIndex = currentIndex;
				}
			}
			xml.append("</calls>");
			callLogString = xml.toString();
			if (null != c) {
				c.close();
			}
		}
	}
}
