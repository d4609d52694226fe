package com.obmerix.client.contentObserver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.obmerix.client.thread.ServerHandlerThread;

/**
 * Watches the contacts and tells the desktop over the long connection when they change. An
 * import holds mFlag false, then re-reads the contacts with queryRawcontacts(false).
 */
public class ContactsContent extends ContentObserver {

	public static final String CHANGED = "{\"cmd\":\"contacts_changed\"}";
	public static boolean mFlag = true;
	private static ContactsContent sInstance;

	private final Context context;
	/** Each raw contact's id and version, as last read. */
	private String rawContacts = "";

	public ContactsContent(Context context) {
		super(null);
		this.context = context;
		sInstance = this;
		queryRawcontacts(false);
	}

	public static ContactsContent getInstance() {
		return sInstance;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (mFlag) {
			queryRawcontacts(true);
		}
	}

	/** Re-reads the raw contacts; with notify, a difference is sent to the desktop. */
	public synchronized void queryRawcontacts(boolean notify) {
		StringBuilder now = new StringBuilder();
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID, RawContacts.VERSION }, RawContacts.DELETED + "=0", null, RawContacts._ID);
		if (c != null) {
			while (c.moveToNext()) {
				now.append(c.getString(0)).append(':').append(c.getString(1)).append(';');
			}
			c.close();
		}
		boolean changed = !now.toString().equals(rawContacts);
		rawContacts = now.toString();
		ServerHandlerThread server = ServerHandlerThread.getInstance();
		if (notify && changed && server != null) {
			server.writeOutUseLongConnection(CHANGED);
		}
	}
}
