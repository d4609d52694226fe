/*
 * Serves per-second traffic records from one SQLite table through the ContentResolver, addressed
 * either as the whole table or as one row by numeric id. A static UriMatcher turns each incoming
 * URI into one of two codes, and each public method switches on that code to choose between acting
 * on the whole table and adding an id filter; unknown URIs throw. The nested helper creates the
 * table on first open, while onCreate only constructs the helper, so the database file is opened
 * lazily by the first read or write. Inserts and updates notify observers, and query cursors
 * register for change notifications on the URI they were asked for.
 */
package com.obmerix.client.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class NetworkFlowProvider extends ContentProvider {
	
	private static final String CLIENT_URI = "com.obmerix.client";
	private static final String TABLE_NETWORK_FLOW = "network_flow";

	private static final int CODE_NETWORK_FLOW = 1;
	private static final int CODE_NETWORK_FLOW_ID = 2;

	private SQLiteOpenHelper mOpenHelper;
	/**
	 * Filled in by the static block below; shared by all instances and consulted by every CRUD
	 * method and getType.
	 */
	private static final UriMatcher sURLMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static final Uri NETWORK_FLOW_URI = Uri
			.parse("content://" + CLIENT_URI + "/" + TABLE_NETWORK_FLOW);

	/** 流量记录表字段 **/
	public class NETWORK_FLOW_COLUMNS {

		public static final String ID = "id";

		/**
		 * The Java name differs from the stored column name: timestamps go into the column called
		 * date.
		 */
		public static final String TIME = "date";

		public static final String MOBILE_FLOW_RECEIVE = "mobile_flow_receive";

		public static final String MOBILE_FLOW_SEND = "mobile_flow_send";

		public static final String WIFI_FLOW_RECEIVE = "wifi_flow_receive";

		public static final String WIFI_FLOW_SEND = "wifi_flow_send";

		public static final String TOTAL_MOBILE = "total_mobile";

		public static final String TOTAL_WIFI = "total_wifi";
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;

		switch (sURLMatcher.match(uri)) {
		case CODE_NETWORK_FLOW:
			count = db.delete(TABLE_NETWORK_FLOW, where, whereArgs);
			break;

		case CODE_NETWORK_FLOW_ID:
			// The # pattern only matches a numeric segment, so index 1 is the row id, e.g.
			// network_flow/5 yields 5; with a caller filter of date < 100 the final clause becomes
			// id=5 AND (date < 100), and whereArgs still bind into the caller's part.
			String segment = uri.getPathSegments().get(1);
			if (TextUtils.isEmpty(where)) {
				where = NETWORK_FLOW_COLUMNS.ID + "=" + segment;
			} else {
				where = NETWORK_FLOW_COLUMNS.ID + "=" + segment + " AND ("
						+ where + ")";
			}

			count = db.delete(TABLE_NETWORK_FLOW, where, whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Cannot delete from URL: " + uri);
		}

		return count;
	}

	/**
	 * 获取uri类型
	 */
	@Override
	public String getType(Uri uri) {
		int match = sURLMatcher.match(uri);
		String contentType = null;
		// Collection URIs report a dir MIME type and single-row URIs an item type, both suffixed
		// with the table name.
		switch (match) {
		case CODE_NETWORK_FLOW:
			contentType = "vnd.android.cursor.dir/" + TABLE_NETWORK_FLOW;
			break;
		case CODE_NETWORK_FLOW_ID:
			contentType = "vnd.android.cursor.item/" + TABLE_NETWORK_FLOW;
			break;
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return contentType;
	}

	/**
	 * 插入新数据
	 */
	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values;
		int match = sURLMatcher.match(uri);
		// Only the collection URI can be inserted into; a URI carrying an id throws before any
		// database work.
		if (sURLMatcher.match(uri) != CODE_NETWORK_FLOW) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}

		String table = "";
		Uri url = null;
		switch (match) {
		case CODE_NETWORK_FLOW:
			table = TABLE_NETWORK_FLOW;
			// Rebinds uri to the canonical constant so the returned row URI is always built from
			// it.
			uri = NETWORK_FLOW_URI;
			break;
		}

		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Naming the date column as the null-column hack lets empty values still insert a row with
		// date left null; because id is an integer primary key it aliases SQLite's rowid, so the
		// returned rowId is the new id.
		long rowId = db.insert(table, NETWORK_FLOW_COLUMNS.TIME, values);

		if (rowId < 0) {
			throw new SQLException("Failed to insert row into " + url);
		}

		Uri rowUri = ContentUris.withAppendedId(uri, rowId);
		getContext().getContentResolver().notifyChange(rowUri, null);
		return rowUri;
	}

	@Override
	public boolean onCreate() {
		// Constructing the helper does not open the file; that happens on the first
		// getReadableDatabase or getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	/**
	 * 查询流量记录信息
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor ret = null;

		int match = sURLMatcher.match(uri);
		switch (match) {
		case CODE_NETWORK_FLOW:
			qb.setTables(TABLE_NETWORK_FLOW);
			break;
		case CODE_NETWORK_FLOW_ID:
			qb.setTables(TABLE_NETWORK_FLOW);
			// For an id URI the builder ANDs id=<segment> with any caller selection.
			qb.appendWhere(NETWORK_FLOW_COLUMNS.ID + "=");
			qb.appendWhere(uri.getPathSegments().get(1));
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();

		ret = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);

		if (ret == null) {
			Log.v("QUERY", "query failed!");
		} else {
			// Lets the cursor's observers hear notifyChange calls made on this URI.
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return ret;
	}

	/**
	 * 更新流量记录信息
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count;
		long rowId = 0;

		int match = sURLMatcher.match(uri);
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		switch (match) {
		case CODE_NETWORK_FLOW:
			count = db.update(TABLE_NETWORK_FLOW, values, where, whereArgs);
			break;
		case CODE_NETWORK_FLOW_ID:
			// For a single-row URI the caller's where and whereArgs are not used; only the id from
			// the path selects the row, and rowId stays 0 in the collection case, feeding just the
			// log line.
			String segment = uri.getPathSegments().get(1);
			rowId = Long.parseLong(segment);
			count = db.update(TABLE_NETWORK_FLOW, values, NETWORK_FLOW_COLUMNS.ID + "=" + rowId, null);
			break;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
		Log.v("UPDATE", "*** notifyChange() rowId: " + rowId + " url " + uri);

		// Observers are notified on the request URI even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	static {
		// The bare table path maps to the collection code and the table path plus one numeric
		// segment to the single-row code.
		sURLMatcher.addURI(CLIENT_URI, TABLE_NETWORK_FLOW,
				CODE_NETWORK_FLOW);
		sURLMatcher.addURI(CLIENT_URI, TABLE_NETWORK_FLOW + "/#",
				CODE_NETWORK_FLOW_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		private static final int DATABASE_VERSION = 1;

		public DatabaseHelper(Context context) {
			super(context, "com_obmerix_client.db", null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// All eight columns are numeric; date holds milliseconds as written by
			// NetworkFlowService, and the two total columns hold receive plus send.
			String sql = String.format(
					"create table %s (%s integer primary key,%s long,%s integer,%s integer,%s integer,%s integer,%s integer,%s integer)",
					TABLE_NETWORK_FLOW, NETWORK_FLOW_COLUMNS.ID,
					NETWORK_FLOW_COLUMNS.TIME,
					NETWORK_FLOW_COLUMNS.MOBILE_FLOW_RECEIVE,
					NETWORK_FLOW_COLUMNS.MOBILE_FLOW_SEND,
					NETWORK_FLOW_COLUMNS.WIFI_FLOW_RECEIVE,
					NETWORK_FLOW_COLUMNS.WIFI_FLOW_SEND,
					NETWORK_FLOW_COLUMNS.TOTAL_MOBILE,
					NETWORK_FLOW_COLUMNS.TOTAL_WIFI);
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int currentVersion) {
			Log.v("UPGRADE", "Upgrading database from version " + oldVersion
					+ " to " + currentVersion
					+ ", which will destroy all old data");
			// Drops and rebuilds the table, so every stored record is lost on a version change.
			db.execSQL("drop table if exists " + TABLE_NETWORK_FLOW);

			onCreate(db);
		}
	}

}
