package com.obmerix.client;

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

    /** Waits up to 10 s for work that the agent finishes on its own threads. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }
}
