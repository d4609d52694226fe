/*
 * Stand-in for the phone's system content providers, which Robolectric does not have: contacts
 * (com.android.contacts), SMS (sms), MMS (mms), mms-sms canonical addresses, the call log
 * (call_log) and the media store (media). One SQLite database holds only the tables and columns
 * that the agent's queries use; rows are really stored, queried, updated and deleted, and each
 * change is announced with notifyChange as a real provider does. It is not part of the app.
 */
package com.obmerix.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PhoneProvider extends ContentProvider {

    public static final String[] AUTHORITIES = { "com.android.contacts", "sms", "mms", "mms-sms", "call_log", "media" };

    private static final String DATA = "data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, "
            + "data11, data12, data13, data14, data15";
    private static final String NAME_MIMETYPE = "vnd.android.cursor.item/name";
    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_name TEXT,"
            + " account_type TEXT, sourceid TEXT, send_to_voicemail INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
            + " aggregation_mode INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
            + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, "
            + DATA.replace(",", " TEXT,") + " TEXT)",
        "CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, (SELECT n.data1 FROM data n"
            + " WHERE n.raw_contact_id = data.raw_contact_id AND n.mimetype = '" + NAME_MIMETYPE + "' LIMIT 1)"
            + " AS display_name FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id",
        "CREATE VIEW raw_contact_entities AS SELECT raw_contacts._id AS _id, raw_contacts.contact_id AS contact_id,"
            + " raw_contacts.deleted AS deleted, data._id AS data_id, data.mimetype AS mimetype, data.is_primary AS"
            + " is_primary, data.is_super_primary AS is_super_primary, " + DATA.replace("data", "data.data")
            + " FROM raw_contacts LEFT JOIN data ON data.raw_contact_id = raw_contacts._id",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, system_id TEXT, account_name TEXT,"
            + " account_type TEXT, group_visible INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)",
        "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
            + " date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
            + " status INTEGER DEFAULT -1, type INTEGER, body TEXT, sub_id INTEGER DEFAULT -1)",
        "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER, msg_box INTEGER,"
            + " read INTEGER DEFAULT 0, sub TEXT, m_type INTEGER, sub_id INTEGER DEFAULT -1)",
        "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, address TEXT, type INTEGER,"
            + " charset INTEGER)",
        "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)",
        "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, recipient_ids TEXT, date INTEGER)",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
            + " type INTEGER, new INTEGER, name TEXT, subscription_id INTEGER DEFAULT -1)",
        "CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, title TEXT, artist TEXT, album TEXT, duration INTEGER, date_modified INTEGER,"
            + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0,"
            + " is_notification INTEGER DEFAULT 0)",
        "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, title TEXT, artist TEXT, album TEXT, duration INTEGER, date_modified INTEGER,"
            + " resolution TEXT)",
        "CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, _display_name TEXT,"
            + " _size INTEGER, title TEXT, date_modified INTEGER)",
        "CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT, image_id INTEGER,"
            + " kind INTEGER)",
        "CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, _data TEXT,"
            + " video_id INTEGER, kind INTEGER)",
    };

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), "phone.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    /** Where a URI's rows are: the table, and the condition the URI itself adds. */
    private static final class Target {
        String table;
        String readTable;
        final List<String> where = new ArrayList<String>();
        final List<String> args = new ArrayList<String>();
        final ContentValues defaults = new ContentValues();

        Target(String table) {
            this.table = table;
            this.readTable = table;
        }

        Target is(String column, Object value) {
            where.add(column + "=?");
            args.add(String.valueOf(value));
            defaults.put(column, String.valueOf(value));
            return this;
        }

        String where(String selection) {
            List<String> all = new ArrayList<String>(where);
            if (selection != null && selection.trim().length() > 0) {
                all.add("(" + selection + ")");
            }
            return all.isEmpty() ? null : String.join(" AND ", all);
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<String>(args);
            if (selectionArgs != null) {
                all.addAll(Arrays.asList(selectionArgs));
            }
            return all.toArray(new String[0]);
        }
    }

    private static Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String first = s.isEmpty() ? "" : s.get(0);
        Target t;
        switch (uri.getAuthority()) {
            case "com.android.contacts":
                if (first.equals("data")) {
                    t = new Target("data");
                    t.readTable = "data_view";
                    if (s.size() > 1 && s.get(1).equals("phones")) {
                        t.is("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    } else if (s.size() > 1) {
                        t.is("_id", s.get(1));
                    }
                    return t;
                }
                t = new Target(first);
                return s.size() > 1 ? t.is("_id", s.get(1)) : t;
            case "sms":
                t = new Target("sms");
                if (first.matches("\\d+")) {
                    return t.is("_id", first);
                }
                int box = Arrays.asList("", "inbox", "sent", "draft", "outbox").indexOf(first);
                return box > 0 ? t.is("type", box) : t;
            case "mms":
                if (s.size() > 1 && s.get(1).equals("addr")) {
                    return new Target("addr").is("msg_id", first);
                }
                t = new Target("pdu");
                if (first.matches("\\d+")) {
                    return t.is("_id", first);
                }
                box = Arrays.asList("", "inbox", "sent", "drafts", "outbox").indexOf(first);
                return box > 0 ? t.is("msg_box", box) : t;
            case "mms-sms":
                return new Target("canonical_addresses");
            case "call_log":
                t = new Target("calls");
                return s.size() > 1 ? t.is("_id", s.get(1)) : t;
            default:
                // media/<volume>/<audio|video|images>/<media|thumbnails>[/<id>]
                String kind = s.get(1);
                boolean thumbs = s.get(2).equals("thumbnails");
                t = new Target(thumbs ? (kind.equals("video") ? "videothumbnails" : "thumbnails") : kind);
                t.is("volume", first.equals("external_primary") ? "external" : first);
                return s.size() > 3 ? t.is("_id", s.get(3)) : t;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> s = uri.getPathSegments();
        if (uri.getAuthority().equals("com.android.contacts") && s.size() == 3 && s.get(0).equals("contacts")
                && s.get(2).equals("photo")) {
            return db.rawQuery("SELECT data15 AS data15 FROM data WHERE mimetype = ? AND raw_contact_id IN"
                    + " (SELECT _id FROM raw_contacts WHERE contact_id = ?) ORDER BY is_super_primary DESC LIMIT 1",
                    new String[] { ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, s.get(1) });
        }
        Target t = target(uri);
        if (projection != null && projection.length == 0) {
            projection = null;
        }
        Cursor c = db.query(t.readTable, projection, t.where(selection), t.args(selectionArgs), null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        ContentValues row = new ContentValues(t.defaults);
        row.putAll(values);
        if (t.table.equals("sms") && !row.containsKey("thread_id")) {
            row.put("thread_id", threadOf(row.getAsString("address")));
        }
        if (t.table.equals("sms") && !row.containsKey("type")) {
            row.put("type", 1);
        }
        if (t.table.equals("pdu") && !row.containsKey("msg_box")) {
            row.put("msg_box", 1);
        }
        long id = db.insert(t.table, "_id", row);
        if (id < 0) {
            return null;
        }
        if (t.table.equals("raw_contacts")) {
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = ?", new Object[] { id });
        } else if (t.table.equals("data")) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id = ?",
                    new Object[] { row.getAsString("raw_contact_id") });
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        String where = t.where(selection);
        String[] args = t.args(selectionArgs);
        touchContacts(t.table, where, args);
        if (NAME_MIMETYPE.equals(values.getAsString("mimetype")) && !values.containsKey("data1")) {
            // As the contacts provider: a name's display form follows its given, middle and family parts.
            StringBuilder name = new StringBuilder();
            for (String part : new String[] { "data2", "data5", "data3" }) {
                String v = values.getAsString(part);
                if (v != null && v.length() > 0) {
                    name.append(name.length() > 0 ? " " : "").append(v);
                }
            }
            values.put("data1", name.toString());
        }
        int count = db.update(t.table, values, where, args);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        String where = t.where(selection);
        String[] args = t.args(selectionArgs);
        boolean syncAdapter = "true".equals(uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER));
        int count;
        if ((t.table.equals("raw_contacts") || t.table.equals("groups")) && !syncAdapter) {
            // The contacts app only marks them deleted; a sync adapter removes them.
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            touchContacts(t.table, where, args);
            count = db.update(t.table, deleted, where, args);
        } else {
            touchContacts(t.table, where, args);
            String ids = "SELECT _id FROM " + t.table + (where == null ? "" : " WHERE " + where);
            if (t.table.equals("raw_contacts")) {
                db.execSQL("DELETE FROM data WHERE raw_contact_id IN (" + ids + ")", args);
            } else if (t.table.equals("pdu")) {
                db.execSQL("DELETE FROM addr WHERE msg_id IN (" + ids + ")", args);
            }
            count = db.delete(t.table, where, args);
        }
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /** A raw contact's version rises with every change to it or its data. */
    private void touchContacts(String table, String where, String[] args) {
        String w = where == null ? "" : " WHERE " + where;
        if (table.equals("raw_contacts")) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1" + w, args);
        } else if (table.equals("data")) {
            db.execSQL("UPDATE raw_contacts SET version = version + 1 WHERE _id IN (SELECT raw_contact_id FROM data"
                    + w + ")", args);
        }
    }

    /** The conversation with an address, made with its canonical address when it is new. */
    private long threadOf(String address) {
        String recipient = String.valueOf(idOf("canonical_addresses", "address", address));
        return idOf("threads", "recipient_ids", recipient);
    }

    private long idOf(String table, String column, String value) {
        Cursor c = db.query(table, new String[] { "_id" }, column + "=?", new String[] { value }, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues row = new ContentValues();
        row.put(column, value);
        return db.insert(table, null, row);
    }

    private void changed(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Indexes the files under a folder, as the media scanner does when the phone starts. */
    public void scan(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                scan(child);
            }
            return;
        }
        String path = file.getAbsolutePath();
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String folder = path.toLowerCase(Locale.ROOT);
        String kind = Arrays.asList("mp3", "ogg", "wav", "m4a", "amr", "aac", "flac").contains(ext) ? "audio"
                : Arrays.asList("mp4", "3gp", "mkv", "avi", "webm").contains(ext) ? "video"
                : Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext) ? "images" : null;
        if (kind == null || folder.contains("/.thumbnails/")) {
            return;
        }
        db.delete(kind, "_data=?", new String[] { path });
        ContentValues row = new ContentValues();
        row.put("volume", "external");
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("_size", file.length());
        row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        row.put("date_modified", file.lastModified() / 1000);
        if (kind.equals("audio")) {
            // As Android's scanner: by the folder the file lies in, music when in none of them.
            boolean ringtone = folder.contains("/ringtones/");
            boolean notification = folder.contains("/notifications/");
            boolean alarm = folder.contains("/alarms/");
            row.put("is_ringtone", ringtone);
            row.put("is_notification", notification);
            row.put("is_alarm", alarm);
            row.put("is_music", !(ringtone || notification || alarm));
        }
        long id = db.insert(kind, null, row);
        if (!kind.equals("audio")) {
            // A thumbnail kept beside it in .thumbnails under the same base name.
            File[] thumbs = new File(file.getParentFile(), ".thumbnails").listFiles();
            for (File thumb : thumbs == null ? new File[0] : thumbs) {
                if (thumb.getName().startsWith(row.getAsString("title") + ".")) {
                    ContentValues t = new ContentValues();
                    t.put("volume", "external");
                    t.put("_data", thumb.getAbsolutePath());
                    t.put(kind.equals("video") ? "video_id" : "image_id", id);
                    t.put("kind", 1);
                    db.insert(kind.equals("video") ? "videothumbnails" : "thumbnails", null, t);
                }
            }
        }
        changed(Uri.parse("content://media/external/" + kind + "/media"));
    }
}
