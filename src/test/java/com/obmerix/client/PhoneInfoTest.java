package com.obmerix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obmerix.client.activity.WakeLocker;
import com.obmerix.client.activity.WifiConnect;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.json.JSONObject;
import com.obmerix.stubs.Phone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

/** The phone's own information through ClientTask. */
public class PhoneInfoTest extends PhoneTest {

    @Before
    public void phone() {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setImei("356938035643809");
        shadowOf(telephony).setSubscriberId("460001234567890");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void commonCountsWhatThePhoneHoldsAndDescribesIt() throws Exception {
        context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
        for (int i = 0; i < 2; i++) {
            ContentValues sms = new ContentValues();
            sms.put("address", "555");
            context.getContentResolver().insert(Uri.parse("content://sms"), sms);
        }
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "555");
        context.getContentResolver().insert(Calls.CONTENT_URI, call);
        for (String name : new String[] { "Music/a.mp3", "Music/b.mp3", "Movies/c.mp4", "DCIM/d.jpg" }) {
            File file = new File(storage, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[] { 1 });
        }
        provider.scan(storage);
        Robolectric.buildActivity(WifiConnect.class).setup();

        JSONObject common = new JSONObject(ask("{\"cmd\":\"common\"}"));
        assertEquals(1, common.getInt("contact"));
        assertEquals(2, common.getInt("sms"));
        assertEquals(1, common.getInt("calllogs"));
        assertEquals(2, common.getInt("music"));
        assertEquals(1, common.getInt("video"));
        assertEquals(1, common.getInt("image"));
        assertEquals(0, common.getInt("packages"));
        assertEquals(35, common.getInt("sdk_int"));
        assertEquals("356938035643809", common.getString("imei"));
        assertEquals(CommonHelper.screen_width, common.getInt("screen_width"));
        assertTrue(common.getInt("screen_height") > 0);
        assertEquals("obmerix", common.getString("client"));
        assertEquals(WakeLocker.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        JSONObject lite = new JSONObject(ask("{\"cmd\":\"common_lite\"}"));
        assertEquals("356938035643809", lite.getString("imei"));
        assertEquals(common.getInt("density"), lite.getInt("density"));
        assertTrue(!lite.has("contact"));
    }

    @Test
    public void identifiersAreAnswered() throws Exception {
        assertEquals("356938035643809", new JSONObject(ask("{\"cmd\":\"imei_query\"}")).getString("imei"));
        JSONObject channel = new JSONObject(ask("{\"cmd\":\"channel_query\"}"));
        assertEquals("com.obmerix.client", channel.getString("package"));
        assertEquals("460001234567890", channel.getString("imsi"));
        assertEquals("a1b2c3", channel.getString("android_id"));
        assertEquals("channel1", channel.getString("channel"));
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setImei(null);
        assertEquals("", new JSONObject(ask("{\"cmd\":\"imei_query\"}")).getString("imei"));
    }

    @Test
    public void memoryIsReportedInBytesAndTheCardOnlyWhenMounted() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 40, 30);
        ShadowStatFs.registerStats(storage, 200, 80, 60);
        ActivityManager.MemoryInfo ram = new ActivityManager.MemoryInfo();
        ram.availMem = 123456;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(ram);
        JSONObject memory = new JSONObject(ask("{\"cmd\":\"memory_info\"}"));
        assertEquals(100L * 4096, memory.getLong("self_total"));
        assertEquals(30L * 4096, memory.getLong("self_available"));
        assertEquals(200L * 4096, memory.getLong("sd_total"));
        assertEquals(60L * 4096, memory.getLong("sd_available"));
        assertEquals(123456, memory.getLong("ram_available"));
        assertTrue(memory.getLong("ram_total") > 0);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        memory = new JSONObject(ask("{\"cmd\":\"memory_info\"}"));
        assertEquals(0, memory.getLong("sd_total"));
        assertEquals(0, memory.getLong("sd_available"));
    }

    @Test
    public void screenIsReportedWokenAndLocked() throws Exception {
        ShadowPowerManager power = shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE));
        power.setIsScreenOn(false);
        assertEquals("off", new JSONObject(ask("{\"cmd\":\"screen_state\"}")).getString("state"));
        power.setIsScreenOn(true);
        assertEquals("on", new JSONObject(ask("{\"cmd\":\"screen_state\"}")).getString("state"));

        CommonHelper.screen_width = 0;
        assertEquals("success", new JSONObject(ask("{\"cmd\":\"screen_wake_lock\",\"state\":true}")).getString("state"));
        Phone.runSystem();
        assertTrue(CommonHelper.screen_width > 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        assertEquals("success", new JSONObject(ask("{\"cmd\":\"screen_wake_lock\",\"state\":false}")).getString("state"));
        assertTrue(((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isDeviceLocked());
    }

    @Test
    public void rootIsReportedFromTheSuBinary() throws Exception {
        assertEquals(0, new JSONObject(ask("{\"cmd\":\"phone_root\"}")).getInt("root"));
    }
}
