package com.obmerix.client;

import static com.obmerix.client.ContactsTest.j;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.service.ServerService;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelecomManager;

/** A phone with two SIM slots: subscription 11 in slot 0 and 22 in slot 1. */
public class DualSimTest extends PhoneTest {

    /** Starts the server service on a phone with two active SIMs. */
    private void twoSims() throws Exception {
        assertFalse(new JSONObject(ask("{\"cmd\":\"sim_gemini\"}")).getBoolean("sim_gemini"));
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(11).setSimSlotIndex(0).setDisplayName("Home").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(22).setSimSlotIndex(1).setDisplayName("Work").buildSubscriptionInfo());
        Robolectric.buildService(ServerService.class).create();
        stopFlowRecorder();
    }

    @After
    public void oneSimAgain() {
        CommonHelper.phone = null;
        CommonHelper.PHONE_TYPE = 0;
    }

    private void call(String number, int subscription) {
        ContentValues v = new ContentValues();
        v.put(Calls.NUMBER, number);
        v.put(Calls.DATE, 1000 * subscription);
        v.put("subscription_id", subscription);
        context.getContentResolver().insert(Calls.CONTENT_URI, v);
    }

    @Test
    public void simGeminiDescribesBothCards() throws Exception {
        twoSims();
        JSONObject sims = new JSONObject(ask("{\"cmd\":\"sim_gemini\"}"));
        assertTrue(sims.getBoolean("sim_gemini"));
        JSONArray cards = sims.getJSONArray("cards");
        assertEquals(22, cards.getJSONObject(1).getInt("sub_id"));
        assertEquals(1, cards.getJSONObject(1).getInt("sim"));
        assertEquals("Work", cards.getJSONObject(1).getString("name"));
    }

    @Test
    public void backupsCarryEachRowsSimAndPagesFilterBySlot() throws Exception {
        twoSims();
        call("111", 11);
        call("222", 22);
        ContentValues sms = new ContentValues();
        sms.put("address", "333");
        sms.put("sub_id", 22);
        context.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);

        try (Desk desk = Desk.open(context)) {
            JSONArray calls = new JSONObject(backup(desk, "calllogs_backup", 2)).getJSONArray("call_logs");
            assertEquals(11, calls.getJSONObject(0).getInt("sim"));
            assertEquals(22, calls.getJSONObject(1).getInt("sim"));
        }
        try (Desk desk = Desk.open(context)) {
            assertEquals(22, new JSONObject(backup(desk, "sms_backup", 1)).getJSONArray("smss").getJSONObject(0).getInt("sim_id"));
        }
        try (Desk desk = Desk.open(context)) {
            assertEquals(1, desk.send(j("{'cmd':'calllogs_query_part','index':0,'items':10,'sim':1}")).obj().getInt("total"));
            JSONObject second = desk.send("{\"state\":\"ready\"}").arr().getJSONObject(0);
            assertEquals("222", second.getString("number"));
            assertEquals(1, second.getInt("sim"));
        }
    }

    @Test
    public void callNumberPlacesTheCallOnTheSlotsAccount() throws Exception {
        twoSims();
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelecomManager telecomManager = context.getSystemService(TelecomManager.class);
        ShadowTelecomManager telecom = shadowOf(telecomManager);
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        ComponentName connections = new ComponentName("com.android.phone", "TelephonyConnectionService");
        for (int sub : new int[] { 11, 22 }) {
            PhoneAccountHandle handle = new PhoneAccountHandle(connections, String.valueOf(sub));
            telecomManager.registerPhoneAccount(PhoneAccount.builder(handle, "sim").setCapabilities(
                    PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
            telecom.enablePhoneAccount(handle, true);
            shadowOf(telephony).setPhoneAccountHandleSubscriptionId(handle, sub);
        }
        assertEquals("success", new JSONObject(ask(j("{'cmd':'call_number','number':'10086','sim':1}"))).getString("state"));
        ShadowTelecomManager.OutgoingCallRecord call = telecom.getAllOutgoingCalls().get(0);
        assertEquals(Uri.parse("tel:10086"), call.address);
        assertEquals("22", ((PhoneAccountHandle) call.extras.getParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE)).getId());
    }
}
