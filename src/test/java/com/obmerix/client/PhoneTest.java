package com.obmerix.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.stubs.Phone;
import com.obmerix.stubs.PhoneProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

/** A test on the phone stand-in: system providers registered, storage in a fresh folder. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application context;
    protected PhoneProvider provider;
    protected File storage;

    @Before
    public void bootPhone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        storage = folder.newFolder("sdcard");
        provider = Phone.boot(storage);
    }

    /** Stops the flow recorder that ServerService started, so that tests don't share it. */
    protected static void stopFlowRecorder() throws InterruptedException {
        CommonHelper.KEEP_SERVICE_RUNNING = false;
        Thread.sleep(1500);
        CommonHelper.KEEP_SERVICE_RUNNING = true;
    }

    protected int count(Uri uri, String where, String... args) {
        Cursor c = context.getContentResolver().query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    protected String ask(String... messages) throws Exception {
        return Desk.ask(context, messages);
    }

    /** A backup: total, progress until -1, then finish brings the data. */
    protected static String backup(Desk desk, String cmd, int total) throws Exception {
        assertEquals(total, desk.send("{\"cmd\":\"" + cmd + "\"}").obj().getInt("total"));
        while (desk.send("{\"cmd\":\"progress_query\"}").obj().getInt("current") != -1) {
            Thread.sleep(20);
        }
        return desk.send("{\"cmd\":\"finish\"}").recv();
    }

    /** An import: ready, the data, done, then progress until -1 and finish. */
    protected void restore(String request, String data) throws Exception {
        try (Desk desk = Desk.open(context)) {
            assertEquals("ready", desk.send(request).obj().getString("state"));
            assertEquals("done", desk.send(data).obj().getString("state"));
            desk.send("{\"cmd\":\"something_else\"}");
            waitFor(() -> desk.send("{\"cmd\":\"progress_query\"}").obj().getInt("current") == -1);
            desk.send("{\"cmd\":\"finish\"}");
        }
    }

    /** Waits up to 10 s for work that the agent finishes on its own threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
