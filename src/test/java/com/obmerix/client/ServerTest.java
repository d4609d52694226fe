package com.obmerix.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmerix.client.activity.WifiConnect;
import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.contentObserver.ContactsContent;
import com.obmerix.client.receiver.ClientReceiver;
import com.obmerix.client.service.ServerService;
import com.obmerix.client.thread.ServerHandlerThread;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;
import com.obmerix.stubs.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/** The start, the launcher screen and the server on port 51670 (one server per process). */
public class ServerTest extends PhoneTest {

    private Desk connect() throws Exception {
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(100)) {
            try {
                return new Desk(new Socket(InetAddress.getLoopbackAddress(), 51670));
            } catch (java.net.ConnectException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    @Test
    public void serverAnswersRequestsArraysAndPushesOnTheLongConnection() throws Exception {
        Robolectric.buildActivity(WifiConnect.class).setup();
        Phone.runSystem();
        try (Desk desk = connect()) {
            assertEquals("1", desk.send("{\"cmd\":\"client_version\"}").obj().getString("versionCode"));
        }
        try (Desk desk = connect()) {
            JSONObject error = desk.send("{\"cmd\":\"no_such\"}").obj();
            assertEquals("error", error.getString("state"));
            assertEquals("Exception:no such command found", error.getString("error"));
            assertEquals(0, error.getInt("code"));
        }
        try (Desk desk = connect()) {
            JSONArray replies = desk.send("[{\"cmd\":\"client_version\"},{\"cmd\":\"sdcard_stat\"}]").arr();
            assertEquals("1", replies.getJSONObject(0).getString("versionCode"));
            assertTrue(replies.getJSONObject(1).getBoolean("sdcard"));
        }
        try (Desk desk = connect()) {
            desk.send("{\"cmd\":\"long_connection\"}");
            waitFor(() -> ServerHandlerThread.getInstance().getLongConnection() != null);
            assertTrue(ServerHandlerThread.getInstance().writeOutUseLongConnection("{\"v\":\"a$b#c\"}"));
            assertEquals("a$b#c", desk.obj().getString("v"));

            ContactsContent.mFlag = false;
            context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
            ContactsContent.mFlag = true;
            ServerHandlerThread.getInstance().writeOutUseLongConnection("{\"after\":1}");
            assertEquals(1, desk.obj().getInt("after"));
            context.getContentResolver().insert(RawContacts.CONTENT_URI, new ContentValues());
            assertEquals(ContactsContent.CHANGED, desk.recv());

            ServerHandlerThread.getInstance().stopServer();
            waitFor(() -> {
                try (ServerSocket free = new ServerSocket(51670)) {
                    return true;
                } catch (java.net.BindException e) {
                    return false;
                }
            });
            ServerHandlerThread.getInstance(context).startServer();
            try (Desk again = connect()) {
                assertEquals("1", again.send("{\"cmd\":\"client_version\"}").obj().getString("versionCode"));
            }
        } finally {
            stopFlowRecorder();
        }
    }

    @Test
    public void launcherBroadcastsItsCodeOnWifiAndAsksForWifiOtherwise() throws Exception {
        WifiConnect screen = Robolectric.buildActivity(WifiConnect.class).setup().get();
        Button button = screen.findViewById(R.id.btnConnect);
        TextView code = screen.findViewById(R.id.txtNum);
        button.performClick();
        assertEquals(screen.getString(R.string.wifiTip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        Phone.onWifi("127.0.0.1");
        CommonHelper.BROADCAST_IP = "127.0.0.1";
        try (DatagramSocket desktop = new DatagramSocket(2888, InetAddress.getLoopbackAddress())) {
            desktop.setSoTimeout(10000);
            button.performClick();
            assertEquals(View.VISIBLE, code.getVisibility());
            assertEquals(screen.getString(R.string.closeConnect), button.getText().toString());
            JSONObject sent = receive(desktop);
            assertEquals("127.0.0.1", sent.getString("ip"));
            assertEquals(code.getText().toString(), sent.getString("VerificationCode"));
            assertEquals(6, code.getText().length());
            assertFalse(sent.getBoolean("root"));
            assertEquals(1, sent.getInt("versionCode"));
            assertTrue(sent.has("device"));

            button.performClick();
            assertEquals(screen.getString(R.string.explain),
                    ((TextView) screen.findViewById(R.id.txt)).getText().toString());
            assertEquals(View.INVISIBLE, code.getVisibility());
            assertEquals(-1, receive(desktop).getInt("VerificationCode"));
        } finally {
            CommonHelper.BROADCAST_IP = "255.255.255.255";
        }
    }

    private static JSONObject receive(DatagramSocket socket) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
        socket.receive(packet);
        return new JSONObject(new String(packet.getData(), 0, packet.getLength()));
    }

    @Test
    public void receiverStartsTheServerOnBootUsbAndItsAction() {
        ClientReceiver receiver = new ClientReceiver();
        receiver.onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(context).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(ServerService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());

        receiver.onReceive(context, new Intent(ClientReceiver.ACTION_USB_DEVICE_ATTACHED));
        assertEquals(ServerService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(context, new Intent("com.obmerix.service.start"));
        assertEquals(ServerService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        receiver.onReceive(context, new Intent(ClientReceiver.ACTION_USB_DEVICE_DETACHED));
        receiver.onReceive(context, new Intent("com.obmerix.service.end"));
        assertNull(shadowOf(context).getNextStartedService());
    }
}
