package com.obmerix.client;

import static com.obmerix.client.ContactsTest.j;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Data;
import android.telephony.SmsManager;

import com.android.internal.telephony.ITelephony;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** SMS, MMS and call logs through ClientTask on the telephony stand-ins. */
public class MessagesTest extends PhoneTest {

    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri MMS = Uri.parse("content://mms");

    private void sms(String address, long date, int type, String body) {
        ContentValues v = new ContentValues();
        v.put("address", address);
        v.put("date", date);
        v.put("type", type);
        v.put("body", body);
        v.put("read", 1);
        v.put("status", 0);
        context.getContentResolver().insert(SMS, v);
    }

    private String mms(int box, int read, String address, long date) {
        ContentValues v = new ContentValues();
        v.put("msg_box", box);
        v.put("read", read);
        v.put("date", date);
        v.put("sub", "subject " + date);
        v.put("thread_id", 7);
        String id = context.getContentResolver().insert(MMS, v).getLastPathSegment();
        ContentValues a = new ContentValues();
        a.put("address", address);
        a.put("type", box == 1 ? 137 : 151);
        context.getContentResolver().insert(Uri.parse("content://mms/" + id + "/addr"), a);
        return id;
    }

    private void call(String number, long date, int duration, int type, int isNew) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, date);
        v.put(Calls.DURATION, duration);
        v.put(Calls.TYPE, type);
        v.put(Calls.NEW, isNew);
        context.getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    private List<String> rows(Uri uri, String column) {
        List<String> values = new ArrayList<String>();
        Cursor c = context.getContentResolver().query(uri, new String[] { column }, null, null, "_id");
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private String state(String... messages) throws Exception {
        return new JSONObject(ask(messages)).getString("state");
    }

    @Test
    public void smsBackupThenImportGivesBackTheSameMessages() throws Exception {
        sms("13800138000", 1000, 1, "hello $#");
        sms("555", 2000, 2, "bye");
        sms("555", 3000, 2, null);
        String data;
        try (Desk desk = Desk.open(context)) {
            data = backup(desk, "sms_backup", 3);
        }
        JSONArray smss = new JSONObject(data).getJSONArray("smss");
        assertEquals("hello $#", smss.getJSONObject(0).getString("body"));
        List<String> before = rows(SMS, "address||date||read||status||type||body");
        context.getContentResolver().delete(SMS, null, null);
        restore("{\"cmd\":\"sms_import\"}", data);
        assertEquals(before.size(), rows(SMS, "address").size());
        assertTrue(rows(SMS, "address||date||read||status||type||body").containsAll(before));
    }

    @Test
    public void smsSendSendsStoresAndAnswersTheIds() throws Exception {
        JSONObject sent;
        try (Desk desk = Desk.open(context)) {
            assertEquals("ready", desk.send("{\"cmd\":\"sms_send\"}").obj().getString("state"));
            assertEquals("done", desk.send(j("{'body':'see you','addresses':'13800138000;555'}")).obj().getString("state"));
            while (desk.send("{\"cmd\":\"progress_query\"}").obj().getInt("current") != -1) {
                Thread.sleep(20);
            }
            sent = desk.send("{\"cmd\":\"finish\"}").obj();
        }
        assertEquals("555", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(rows(Uri.parse("content://sms/sent"), "_id"), List.of(sent.getString("ids").split(";")));
        assertEquals(rows(SMS, "thread_id"), List.of(sent.getString("thread_ids").split(";")));
        assertEquals(rows(SMS, "date"), List.of(sent.getString("send_time").split(";")));
        assertEquals(rows(Uri.parse("content://mms-sms/canonical-addresses"), "_id"),
                List.of(sent.getString("recipient_ids").split(";")));
        assertEquals("see you", rows(SMS, "body").get(1));
    }

    private JSONArray mmsPage(String request, int total) throws Exception {
        try (Desk desk = Desk.open(context)) {
            assertEquals(total, desk.send(request).obj().getInt("total"));
            return desk.send("{\"state\":\"ready\"}").arr();
        }
    }

    @Test
    public void mmsAreQueriedByFilterAndByPerson() throws Exception {
        String first = mms(1, 0, "13800138000", 1000);
        mms(1, 1, "+8613800138000", 2000);
        mms(2, 1, "555", 3000);
        JSONArray all = mmsPage(j("{'cmd':'mms_query','index':0,'items':10,'key':0,'value':''}"), 3);
        JSONObject oldest = all.getJSONObject(2);
        assertEquals(first, oldest.getString("id"));
        assertEquals("13800138000", oldest.getString("address"));
        assertEquals(1, oldest.getInt("box"));
        assertEquals("subject 1000", oldest.getString("subject"));
        assertEquals(7, oldest.getInt("thread"));
        assertEquals("555", all.getJSONObject(0).getString("address"));
        assertEquals(first, mmsPage(j("{'cmd':'mms_query','index':0,'items':10,'key':1,'value':'0'}"), 1)
                .getJSONObject(0).getString("id"));
        assertEquals(1, mmsPage(j("{'cmd':'mms_query','index':1,'items':1,'key':0,'value':''}"), 1).length());
        assertEquals("error", state(j("{'cmd':'mms_query','index':0,'items':10,'key':-1,'value':''}")));

        String person = new JSONObject(ask("{\"cmd\":\"contact_insert\"}", ContactsTest.person("Ann", "13800138000")))
                .getString("id");
        waitFor(() -> count(Data.CONTENT_URI, "raw_contact_id=?", person) == 2);
        JSONArray hers = mmsPage(j("{'cmd':'mms_query_by_person','contact_id':'" + person
                + "','index':0,'items':10,'key':0,'value':''}"), 2);
        assertEquals("+8613800138000", hers.getJSONObject(0).getString("address"));
    }

    @Test
    public void mmsAreMarkedReadAndDeletedByIdAndByPerson() throws Exception {
        String first = mms(1, 0, "13800138000", 1000);
        mms(1, 0, "13800138000", 2000);
        String other = mms(2, 0, "555", 3000);
        assertEquals("success", state(j("{'cmd':'mms_update_by_id','id':'" + first + "','read':'1'}")));
        assertEquals("1", rows(MMS, "read").get(0));
        assertEquals("error", state(j("{'cmd':'mms_update_by_id','id':'" + first + "','read':'2'}")));
        assertEquals("success", state(j("{'cmd':'mms_delete_by_id','id':'" + first + "'}")));
        assertEquals("error", state(j("{'cmd':'mms_delete_by_id','id':'" + first + "'}")));

        String person = new JSONObject(ask("{\"cmd\":\"contact_insert\"}", ContactsTest.person("Ann", "13800138000")))
                .getString("id");
        waitFor(() -> count(Data.CONTENT_URI, "raw_contact_id=?", person) == 2);
        assertEquals("success", state(j("{'cmd':'mms_delete_by_person','contact_id':'" + person + "'}")));
        assertEquals(List.of(other), rows(MMS, "_id"));
        assertEquals(List.of("555"), rows(Uri.parse("content://mms/" + other + "/addr"), "address"));
    }

    @Test
    public void callLogBackupThenImportGivesBackTheSameCalls() throws Exception {
        call("13800138000", 1000, 30, 1, 1);
        call("555", 2000, 45, 2, 0);
        call(null, 3000, 10, 1, 0);
        String data;
        try (Desk desk = Desk.open(context)) {
            data = backup(desk, "calllogs_backup", 3);
        }
        assertEquals("555", new JSONObject(data).getJSONArray("call_logs").getJSONObject(1).getString("address"));
        List<String> before = rows(Calls.CONTENT_URI, "number||date||duration||type||new");
        restore("{\"cmd\":\"calllogs_import\"}", data);
        assertEquals(before, rows(Calls.CONTENT_URI, "number||date||duration||type||new"));
    }

    @Test
    public void callLogsArePagedAndDeleted() throws Exception {
        call("111", 1000, 30, 1, 1);
        call("222", 2000, 45, 2, 0);
        JSONArray page;
        try (Desk desk = Desk.open(context)) {
            assertEquals(1, desk.send(j("{'cmd':'calllogs_query_part','index':1,'items':5}")).obj().getInt("total"));
            page = desk.send("{\"state\":\"ready\"}").arr();
        }
        assertEquals("222", page.getJSONObject(0).getString("number"));
        assertEquals("45", page.getJSONObject(0).getString("duration"));
        assertEquals("error", state(j("{'cmd':'calllogs_query_part','index':-1,'items':5}")));
        String ids = String.join(",", rows(Calls.CONTENT_URI, "_id"));
        assertEquals("success", state(j("{'cmd':'calllogs_delete','id':'" + ids + "'}")));
        assertEquals(0, rows(Calls.CONTENT_URI, "_id").size());
        assertEquals("error", state(j("{'cmd':'calllogs_delete','id':'" + ids + "'}")));
    }

    @Test
    public void callTimesAreSummedPerRange() throws Exception {
        call("111", 1000, 30, 1, 1);
        call("222", 2000, 45, 2, 0);
        call("333", 3000, 60, 2, 1);
        try (Desk desk = Desk.open(context)) {
            JSONObject outgoing = desk.send(j("{'cmd':'call_time_query','start_time':500,'end_time':5000,'key':2,'value':'2'}")).obj();
            assertEquals(105, outgoing.getInt("total_time"));
            assertEquals(2, outgoing.getInt("number"));
            assertEquals("success", desk.obj().getString("state"));
        }
        assertEquals("error", state(j("{'cmd':'call_time_query','start_time':500,'end_time':500,'key':0,'value':''}")));
        JSONObject ranges = new JSONObject(ask(j(
                "{'cmd':'call_time_querys','start_time':[500,0,2500],'end_time':[2500,0,5000],'key':0,'value':''}")));
        assertEquals("[75,0,60]", ranges.getJSONArray("total_time").toString());
        assertEquals("[2,0,1]", ranges.getJSONArray("number").toString());
    }

    @Test
    public void callNumberReachesTheTelephonyService() throws Exception {
        List<Object[]> calls = new ArrayList<Object[]>();
        ITelephony telephony = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
                new Class<?>[] { ITelephony.class }, (proxy, method, args) -> {
                    if (method.getName().equals("call")) {
                        calls.add(args);
                    }
                    return null;
                });
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE, ITelephony.class, telephony);
        assertEquals("success", state(j("{'cmd':'call_number','number':'10086'}")));
        assertEquals(1, calls.size());
        assertEquals("10086", calls.get(0)[1]);
    }
}
