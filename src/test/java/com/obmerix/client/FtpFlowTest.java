package com.obmerix.client;

import static com.obmerix.client.ContactsTest.j;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.net.ftp.ObmeRixFtpService;
import com.obmerix.client.service.NetworkFlowService;
import com.obmerix.json.JSONObject;
import com.obmerix.stubs.Phone;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.junit.Test;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The FTP file service and the network flow recorder. */
public class FtpFlowTest extends PhoneTest {

    /** ftp_info waits 500 ms for the service, which the system starts meanwhile. */
    private boolean ftp(String request) throws Exception {
        try (Desk desk = Desk.open(context)) {
            desk.send(request);
            Phone.turn(300);
            return desk.obj().getString("state").equals("success");
        }
    }

    private static FTPClient login(int port, String user, String password) throws Exception {
        FTPClient client = new FTPClient();
        client.connect("127.0.0.1", port);
        assertTrue(client.login(user, password));
        client.enterLocalPassiveMode();
        client.setFileType(FTP.BINARY_FILE_TYPE);
        return client;
    }

    @Test
    public void ftpServesTheDefaultAndTheGivenSettingsUntilStopped() throws Exception {
        Files.write(new File(storage, "notes.txt").toPath(), "hi".getBytes());
        assertTrue(ftp("{\"cmd\":\"ftp_info\",\"start\":true,\"default\":true}"));
        assertTrue(ObmeRixFtpService.FtpIsRunning);
        FTPClient client = login(2121, "obmerix", "FTP_PASSWORD_PLACEHOLDER");
        assertTrue(client.changeWorkingDirectory(storage.getPath()));
        assertEquals("notes.txt", client.listNames()[0]);
        client.disconnect();

        assertTrue(ftp(j("{'cmd':'ftp_info','start':true,'default':false,'cmd_port':2221,'data_port':2220,"
                + "'dir':'" + storage + "','username':'desk','password':'secret'}")));
        client = login(2221, "desk", "secret");
        byte[] song = { 1, 2, '$', '#', 3 };
        assertTrue(client.storeFile("song.mp3", new ByteArrayInputStream(song)));
        assertArrayEquals(song, Files.readAllBytes(new File(storage, "song.mp3").toPath()));
        ByteArrayOutputStream back = new ByteArrayOutputStream();
        assertTrue(client.retrieveFile("notes.txt", back));
        assertEquals("hi", back.toString());
        client.disconnect();

        assertTrue(ftp("{\"cmd\":\"ftp_info\",\"start\":false}"));
        assertFalse(ObmeRixFtpService.FtpIsRunning);
        try {
            new FTPClient().connect("127.0.0.1", 2221);
            throw new AssertionError("still serving");
        } catch (ConnectException expected) {
        }
        CommonHelper.ftpCMDPort = 2121;
    }

    @Test
    public void aTakenPortIsAnErrorAndTheAgentKeepsServing() throws Exception {
        try (ServerSocket taken = new ServerSocket(2121)) {
            assertFalse(ftp("{\"cmd\":\"ftp_info\",\"start\":true,\"default\":true}"));
        }
        assertFalse(ObmeRixFtpService.FtpIsRunning);
        assertEquals("1.0", new JSONObject(ask("{\"cmd\":\"client_version\"}")).getString("versionName"));
    }

    private static void counters(int totalRx, int totalTx, int mobileRx, int mobileTx) {
        ShadowTrafficStats.setTotalRxBytes(totalRx);
        ShadowTrafficStats.setTotalTxBytes(totalTx);
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
    }

    private Thread record() {
        CommonHelper.KEEP_SERVICE_RUNNING = true;
        Thread service = new Thread(new NetworkFlowService(context));
        service.start();
        return service;
    }

    private JSONObject flow(long from, long to) throws Exception {
        return new JSONObject(ask("{\"cmd\":\"network_flow\",\"from\":" + from + ",\"to\":" + to + "}"));
    }

    @Test
    public void flowIsRecordedAsWifiOrMobileAndSummedOverRanges() throws Exception {
        counters(10000, 5000, 2000, 1000);
        Thread service = record();
        Thread.sleep(2500);
        // A sample is dated when its second of sleep begins, up to a second before it reads.
        long start = System.currentTimeMillis() - 1500;
        counters(10500, 5200, 2000, 1000);
        Thread.sleep(2200);
        long wifiOnly = System.currentTimeMillis() - 1500;
        counters(10900, 5300, 2300, 1100);
        Thread.sleep(2200);
        counters(11000, 5350, 100, 50);
        Thread.sleep(2200);
        long fellBack = System.currentTimeMillis() - 1500;
        counters(400, 300, 100, 50);
        Thread.sleep(2200);
        long end = System.currentTimeMillis();
        CommonHelper.KEEP_SERVICE_RUNNING = false;
        service.join();

        JSONObject wifi = flow(start, wifiOnly);
        assertEquals(500, wifi.getLong("wifi_receive"));
        assertEquals(200, wifi.getLong("wifi_send"));
        assertEquals(700, wifi.getLong("wifi"));
        assertEquals(0, wifi.getLong("mobile"));
        JSONObject mobile = flow(wifiOnly, fellBack);
        assertEquals(300 + 100, mobile.getLong("mobile_receive"));
        assertEquals(100 + 50, mobile.getLong("mobile_send"));
        assertEquals(550, mobile.getLong("mobile"));
        assertEquals(0, mobile.getLong("wifi"));
        JSONObject totalFellBack = flow(fellBack, end);
        assertEquals(300, totalFellBack.getLong("wifi_receive"));
        assertEquals(250, totalFellBack.getLong("wifi_send"));

        JSONObject ranges = new JSONObject(ask("{\"cmd\":\"network_flows\",\"from\":[" + start + ",0," + wifiOnly
                + "],\"to\":[" + wifiOnly + ",0," + fellBack + "]}"));
        assertEquals("[700,0,0]", ranges.getJSONArray("wifi").toString());
        assertEquals("[0,0,550]", ranges.getJSONArray("mobile").toString());
    }

    @Test
    public void aGapOfMoreThanThreeSecondsOnlyTakesNewBaselines() throws Exception {
        counters(1000, 1000, 0, 0);
        Thread service = record();
        Thread.sleep(2200);
        CommonHelper.KEEP_SERVICE_RUNNING = false;
        service.join();
        Thread.sleep(3200);
        long start = System.currentTimeMillis() - 1500;
        counters(9000, 9000, 0, 0);
        service = record();
        Thread.sleep(2200);
        counters(9100, 9000, 0, 0);
        Thread.sleep(2200);
        CommonHelper.KEEP_SERVICE_RUNNING = false;
        service.join();
        assertEquals(100, flow(start, System.currentTimeMillis()).getLong("wifi"));
        CommonHelper.KEEP_SERVICE_RUNNING = true;
    }
}
