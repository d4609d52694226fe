package com.obmerix.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import org.junit.Test;

/** Contacts and groups through ClientTask on the contacts stand-in. */
public class ContactsTest extends PhoneTest {

    static String j(String s) {
        return s.replace('\'', '"');
    }

    static String person(String name, String number) {
        return j("{'name':'" + name + "','addresses':[{'type':'2','label':'','value':'" + number + "'}],"
                + "'emails':[],'locations':[],'IMs':[],'organizations':[],'notes':[],'groups':[],'star':'0'}");
    }

    private static final String FULL = j("{'name':'Ann Lee','star':'1',"
            + "'addresses':[{'type':'0','label':'Boat','value':'13800138000'}],"
            + "'emails':[{'type':'1','label':'','value':'ann@x.org'}],"
            + "'locations':[{'type':'2','label':'','value':'Main St 1'}],"
            + "'IMs':[{'type':'5','label':'','value':'ann_qq'}],"
            + "'organizations':[{'type':'1','label':'','value':'Acme'}],"
            + "'notes':[{'value':'met in May'}],'groups':[]}");

    private int rows(String rawId) {
        return count(Data.CONTENT_URI, "raw_contact_id=?", rawId);
    }

    /** contact_insert; its data rows are written on the agent's pool, so wait for them. */
    private String add(String json, int rows) throws Exception {
        String id = new JSONObject(ask("{\"cmd\":\"contact_insert\"}", json)).getString("id");
        waitFor(() -> rows(id) == rows);
        return id;
    }

    private JSONObject one(String id) throws Exception {
        return new JSONObject(ask("{\"cmd\":\"contact_query_one\",\"id\":\"" + id + "\"}"));
    }

    private String state(String... messages) throws Exception {
        return new JSONObject(ask(messages)).getString("state");
    }

    @Test
    public void insertedContactReadsBackWithEveryFieldAndDataId() throws Exception {
        String id = add(FULL, 7);
        waitFor(() -> one(id).getString("star").equals("1"));
        JSONObject c = one(id);
        assertEquals("Ann Lee", c.getString("name"));
        JSONObject phone = c.getJSONArray("addresses").getJSONObject(0);
        assertEquals("13800138000", phone.getString("value"));
        assertEquals("Boat", phone.getString("label"));
        assertTrue(phone.has("data_id"));
        assertEquals("ann@x.org", c.getJSONArray("emails").getJSONObject(0).getString("value"));
        assertEquals("Main St 1", c.getJSONArray("locations").getJSONObject(0).getString("value"));
        assertEquals("5", c.getJSONArray("IMs").getJSONObject(0).getString("type"));
        assertEquals("Acme", c.getJSONArray("organizations").getJSONObject(0).getString("value"));
        assertEquals("met in May", c.getJSONArray("notes").getJSONObject(0).getString("value"));

        String noPlace = add(FULL.replace(j("'locations':[{'type':'2','label':'','value':'Main St 1'}],"), ""), 6);
        assertEquals("ann_qq", one(noPlace).getJSONArray("IMs").getJSONObject(0).getString("value"));
    }

    @Test
    public void updateReplacesTheContactsData() throws Exception {
        String id = add(FULL, 7);
        JSONObject c = one(id);
        c.put("name", "Ann Wu");
        c.getJSONArray("addresses").getJSONObject(0).put("value", "555");
        assertEquals(id, new JSONObject(ask("{\"cmd\":\"contact_update\"}", c.toString())).getString("id"));
        waitFor(() -> one(id).getJSONArray("addresses").optJSONObject(0) != null
                && one(id).getJSONArray("addresses").getJSONObject(0).getString("value").equals("555"));
        waitFor(() -> rows(id) == 7);
        assertEquals("Ann Wu", one(id).getString("name"));
        assertEquals(1, one(id).getJSONArray("addresses").length());
    }

    @Test
    public void queryPartPagesTheListAndRefusesZeroItems() throws Exception {
        add(person("A", "111"), 2);
        String b = add(j("{'name':'B','addresses':[{'type':'2','label':'','value':'222'},{'type':'1','label':'','value':'333'}],"
                + "'emails':[{'type':'1','label':'','value':'b@x'}]}"), 4);
        add(person("C", "444"), 2);
        JSONArray page = new JSONArray(ask("{\"cmd\":\"contact_query_part\",\"index\":1,\"items\":1}"));
        assertEquals(1, page.length());
        assertEquals(b, page.getJSONObject(0).getString("id"));
        assertEquals("B", page.getJSONObject(0).getString("name"));
        assertEquals(2, page.getJSONObject(0).getString("addresses").split(";").length);
        assertEquals("b@x", page.getJSONObject(0).getString("emails"));
        assertEquals("error", state("{\"cmd\":\"contact_query_part\",\"index\":0,\"items\":0}"));
    }

    @Test
    public void deleteRemovesTheContactsOnce() throws Exception {
        String a = add(person("A", "111"), 2);
        String b = add(person("B", "222"), 2);
        assertEquals("success", state("{\"cmd\":\"contact_delete\",\"id\":\"" + a + "," + b + "\"}"));
        assertEquals(0, rows(a) + rows(b));
        assertEquals("error", state("{\"cmd\":\"contact_delete\",\"id\":\"" + a + "\"}"));
    }

    @Test
    public void dataRowsAreInsertedUpdatedMadePrimaryAndDeleted() throws Exception {
        String id = add(person("A", "111"), 2);
        String dataId = new JSONObject(ask("{\"cmd\":\"contact_data_insert\"}",
                j("{'id':'" + id + "','type':'1','key':4,'value':'999','label':''}"))).getString("data_id");
        assertEquals("success", state("{\"cmd\":\"contact_data_update\"}",
                j("{'data_id':'" + dataId + "','type':'3','key':4,'value':'998','label':''}")));
        assertEquals("success", state(j("{'cmd':'contact_data_primary','data_id':'" + dataId + "','key':4}")));
        JSONArray data = new JSONArray(ask(j("{'cmd':'contacts_data','contact_id':'" + id + "'}")));
        JSONObject row = data.getJSONObject(2);
        assertEquals(dataId, row.getString("_id"));
        assertEquals("998", row.getString("data1"));
        assertEquals("3", row.getString("data2"));
        assertEquals("1", row.getString("is_super_primary"));
        assertEquals("success", state(j("{'cmd':'contact_data_delete','data_id':'" + dataId + "','key':4}")));
        assertEquals(2, rows(id));
        assertEquals("error", state("{\"cmd\":\"contact_data_insert\"}", j("{'id':'','type':'1','key':4,'value':'9'}")));

        ask("{\"cmd\":\"contact_data_insert\"}", j("{'id':'" + id + "','type':'5','key':3,'value':'a_qq','label':''}"));
        assertEquals("5", one(id).getJSONArray("IMs").getJSONObject(0).getString("type"));
    }

    @Test
    public void nameNoteAndStarAreUpdated() throws Exception {
        String id = add(person("A", "111"), 2);
        String nameId = one(id).getString("name_id");
        assertEquals("success", state("{\"cmd\":\"contact_name_update\"}", j("{'data_id':'" + nameId + "','name':'Lee Ann'}")));
        String noteId = new JSONObject(ask("{\"cmd\":\"contact_note_insert\"}", j("{'id':'" + id + "','note':'first'}")))
                .getString("data_id");
        assertEquals("success", state("{\"cmd\":\"contact_note_update\"}", j("{'data_id':'" + noteId + "','note':'second'}")));
        assertEquals("success", state(j("{'cmd':'contact_starred_update','id':'" + id + "','star':'1'}")));
        JSONObject c = one(id);
        assertEquals("Ann Lee", c.getString("name"));
        assertEquals("second", c.getJSONArray("notes").getJSONObject(0).getString("value"));
        assertEquals("1", c.getString("star"));
    }

    @Test
    public void photosAreStoredReplacedAndSent() throws Exception {
        String a = add(person("A", "111"), 2);
        String b = add(person("B", "222"), 2);
        byte[] photo = { 1, '$', 2, '#', 3, '@', '&' };
        try (Desk desk = Desk.open(context)) {
            assertEquals("ready", desk.send(j("{'cmd':'contact_photo_insert','id':'" + a + "'}")).obj().getString("state"));
            desk.sendRaw(com.obmerix.client.common.Converter.transfer(new byte[] { 9 }, true));
            assertEquals("success", desk.obj().getString("state"));
        }
        try (Desk desk = Desk.open(context)) {
            desk.send(j("{'cmd':'contact_photo_insert','id':'" + a + "'}")).recv();
            desk.sendRaw(com.obmerix.client.common.Converter.transfer(photo, true));
            assertEquals("success", desk.obj().getString("state"));
        }
        try (Desk desk = Desk.open(context)) {
            assertEquals(1, desk.send(j("{'cmd':'contact_photo','id':'" + a + "'}")).obj().getInt("total"));
            assertArrayEquals(photo, desk.send("{\"state\":\"ready\"}").recvBytes());
        }
        try (Desk desk = Desk.open(context)) {
            assertEquals(0, desk.send(j("{'cmd':'contact_photos','id':'" + b + "," + a + "'}")).obj().getInt("total"));
            assertEquals(1, desk.send("{\"state\":\"ok\"}").obj().getInt("total"));
            assertArrayEquals(photo, desk.send("{\"state\":\"ready\"}").recvBytes());
            assertEquals("done", desk.send("{\"state\":\"ok\"}").obj().getString("state"));
        }
    }

    @Test
    public void groupsAreCreatedRenamedJoinedLeftAndDeleted() throws Exception {
        String id = add(person("A", "111"), 2);
        JSONObject made = new JSONObject(ask(j("{'cmd':'contact_groups_insert','title':'Friends'}")));
        int group = made.getInt("group_id");
        assertEquals("success", state(j("{'cmd':'contact_groups_update','group_id':" + group + ",'title':'Family'}")));
        JSONObject listed = new JSONArray(ask("{\"cmd\":\"contact_groups_query\"}")).getJSONObject(0);
        assertEquals("Family", listed.getString("title"));
        assertFalse(listed.getBoolean("system"));
        assertEquals("Family", new JSONObject(ask(j("{'cmd':'groups_by_id','id':'" + group + "'}"))).getString("title"));
        assertEquals("Family", new JSONObject(ask("{\"cmd\":\"contact_labels\"}")).getJSONArray("group_labels").getString(0));

        assertEquals("success", state(j("{'cmd':'contact_group_add_contact','contact_id':'" + id + "','group_id':" + group + "}")));
        assertEquals(String.valueOf(group), one(id).getJSONArray("groups").getJSONObject(0).getString("group"));
        assertEquals("success", state(j("{'cmd':'contact_group_remove_contact','contact_id':'" + id + "','group_id':" + group + "}")));
        assertEquals(0, one(id).getJSONArray("groups").length());
        assertEquals("error", state(j("{'cmd':'contact_group_add_contact','contact_id':'" + id + "','group_id':0}")));

        assertEquals("success", state(j("{'cmd':'contact_groups_delete','group_id':" + group + "}")));
        assertEquals(0, new JSONArray(ask("{\"cmd\":\"contact_groups_query\"}")).length());
    }

    @Test
    public void labelsAreIndexedByTypeCode() throws Exception {
        JSONObject labels = new JSONObject(ask("{\"cmd\":\"contact_labels\"}"));
        assertEquals("Mobile", labels.getJSONArray("phone_labels").getString(2));
        assertEquals("Work", labels.getJSONArray("email_labels").getString(2));
        assertEquals("Home", labels.getJSONArray("location_labels").getString(1));
        assertEquals("Work", labels.getJSONArray("org_labels").getString(1));
        assertEquals("QQ", labels.getJSONArray("IM_labels").getString(5));
    }

    private String backup(Desk desk, int total) throws Exception {
        assertEquals(total, desk.send("{\"cmd\":\"contacts_backup\"}").obj().getInt("total"));
        return finish(desk, Math.min(total, 100));
    }

    private static String finish(Desk desk, int current) throws Exception {
        while (desk.send("{\"cmd\":\"progress_query\"}").obj().getInt("current") < current) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        return desk.send("{\"cmd\":\"finish\"}").recv();
    }

    private int contacts() {
        return count(RawContacts.CONTENT_URI, "deleted=0");
    }

    @Test
    public void backupSendsMoreThanAHundredContactsInBatches() throws Exception {
        for (int i = 0; i < 101; i++) {
            ContentValues name = new ContentValues();
            name.put(Data.RAW_CONTACT_ID, context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues())
                    .getLastPathSegment());
            name.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            name.put(StructuredName.DISPLAY_NAME, "P" + i);
            context.getContentResolver().insert(Data.CONTENT_URI, name);
        }
        try (Desk desk = Desk.open(context)) {
            String first = backup(desk, 101);
            assertEquals(100, first.split("Begin\n").length - 1);
            assertTrue(first.contains("names:;;;P99\n"));
            String second = finish(desk, 101);
            assertEquals("Begin\nnames:;;;P100\naccount:;;\nEnd\n", second);
        }
    }

    @Test
    public void backupThenImportGivesBackTheSameContacts() throws Exception {
        int group = new JSONObject(ask(j("{'cmd':'contact_groups_insert','title':'Friends'}"))).getInt("group_id");
        String id = add(FULL.replace("\"groups\":[]", j("'groups':[{'group':'" + group + "'}]"))
                .replace("met in May", "met in May\\nat the fair"), 8);
        assertEquals(1, count(RawContacts.CONTENT_URI, "send_to_voicemail=0"));
        ContentValues account = new ContentValues();
        account.put(RawContacts.ACCOUNT_NAME, "me@x.org");
        account.put(RawContacts.ACCOUNT_TYPE, "org.x");
        context.getContentResolver().update(RawContacts.CONTENT_URI, account, "_id=?", new String[] { id });
        JSONObject before = one(id);
        String text;
        try (Desk desk = Desk.open(context)) {
            text = backup(desk, 1);
        }
        assertTrue(text.startsWith("Begin\n"));
        restore("{\"cmd\":\"contacts_import\",\"append\":false}", text);
        assertEquals(1, contacts());
        assertEquals(1, count(RawContacts.CONTENT_URI, "deleted=0 and send_to_voicemail=0"));
        Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI, null, "deleted=0", null, null);
        c.moveToFirst();
        JSONObject after = one(c.getString(c.getColumnIndex(RawContacts._ID)));
        c.close();
        for (String list : new String[] { "addresses", "emails", "locations", "IMs", "organizations", "notes" }) {
            JSONObject was = before.getJSONArray(list).getJSONObject(0);
            JSONObject is = after.getJSONArray(list).getJSONObject(0);
            assertEquals(list, was.getString("value"), is.getString("value"));
            assertEquals(list, was.optString("type"), is.optString("type"));
            assertEquals(list, was.optString("label"), is.optString("label"));
        }
        assertEquals("Ann Lee", after.getString("name"));
        assertEquals("Friends", after.getJSONArray("groups").getJSONObject(0).getString("title"));
        assertEquals("me@x.org", new JSONArray(ask("{\"cmd\":\"contact_query_part\",\"index\":0,\"items\":1}"))
                .getJSONObject(0).getString("account"));

        restore("{\"cmd\":\"contacts_import\",\"append\":true}", text);
        assertEquals(2, contacts());
        try (Desk desk = Desk.open(context)) {
            assertEquals(2, backup(desk, 2).split("Begin\n").length - 1);
        }
        restore("{\"cmd\":\"contacts_import\",\"append\":true}", "Begin\nnames:;;;Bo Li\n");
        assertEquals(3, contacts());
        context.getContentResolver().delete(RawContacts.CONTENT_URI, null, null);
        try (Desk desk = Desk.open(context)) {
            assertEquals("[]", backup(desk, 0));
        }
    }

    @Test
    public void emptyIdsAreRefused() throws Exception {
        assertEquals("error", state("{\"cmd\":\"contact_query_one\",\"id\":\"\"}"));
        assertEquals("error", state("{\"cmd\":\"contact_photo\",\"id\":\"\"}"));
        assertEquals("error", state(j("{'cmd':'contact_starred_update','id':'','star':'1'}")));
    }
}
