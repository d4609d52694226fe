/*
 * The phone stand-in: Robolectric plays the Android host, PhoneProvider the system providers,
 * and this class the system's part of starting what the app asks for (services, activities,
 * the media scanner). Its one test is the start: it boots the app as the launcher does and keeps
 * the main looper turning, so a desktop client on this machine can use port 51670, until the
 * process is stopped. Settings: -Dphone.storage=<folder> (the phone's storage, default
 * target/sdcard) and -Dphone.broadcast=<address> (where WifiConnect broadcasts its code).
 * The start also installs the agent's package under the data folder's app/ and keeps the total
 * traffic counters at this machine's own.
 * It is not part of the app.
 */
package com.obmerix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.obmerix.client.activity.WifiConnect;
import com.obmerix.client.common.CommonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    private static final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();

    /** Registers the system providers and indexes the storage folder. */
    public static PhoneProvider boot(File storage) {
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (File disk : new File[] { storage, Environment.getDataDirectory() }) {
            // The sizes of the disk this machine keeps the folder on, in 4096-byte blocks.
            ShadowStatFs.registerStats(disk, (int) (storage.getTotalSpace() / 4096),
                    (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        }
        services.clear();
        PhoneProvider provider = Robolectric.setupContentProvider(PhoneProvider.class, PhoneProvider.AUTHORITIES[0]);
        for (String authority : PhoneProvider.AUTHORITIES) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        provider.scan(storage);
        Context app = RuntimeEnvironment.getApplication();
        IntentFilter scanFile = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFile.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                provider.scan(new File(intent.getData().getPath()));
            }
        }, scanFile);
        return provider;
    }

    /** The phone on a Wi-Fi network, with this address. */
    public static void onWifi(String ip) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setInetAddress(InetAddress.getByName(ip));
    }

    /** Starts and stops the services and activities the app has asked for since the last call. */
    @SuppressWarnings("unchecked")
    public static void runSystem() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                services.put(name, service);
            }
            service.startCommand(0, services.size());
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> activity = Robolectric.buildActivity(
                        (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
                if (activity.get().isFinishing()) {
                    activity.pause().stop().destroy();
                }
            }
        }
    }

    /** Runs the system part for a while, turning the main looper. */
    public static void turn(long millis) throws Exception {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            runSystem();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The agent's package installed as Android installs apps: a copy under the data folder's app/. */
    private static void installAgent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo agent = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        File apk = new File(Environment.getDataDirectory(), "app/" + app.getPackageName() + "-1/base.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File(agent.applicationInfo.sourceDir).toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        agent.applicationInfo.sourceDir = apk.getPath();
    }

    /** Receive and transmit bytes of all this machine's interfaces, from /proc/net/dev. */
    private static long[] machineTraffic() throws Exception {
        long[] bytes = new long[2];
        for (String line : Files.readAllLines(Paths.get("/proc/net/dev"))) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                String[] fields = line.substring(colon + 1).trim().split("\\s+");
                bytes[0] += Long.parseLong(fields[0]);
                bytes[1] += Long.parseLong(fields[8]);
            }
        }
        return bytes;
    }

    @Test
    public void start() throws Exception {
        File storage = new File(System.getProperty("phone.storage", "target/sdcard")).getAbsoluteFile();
        CommonHelper.BROADCAST_IP = System.getProperty("phone.broadcast", CommonHelper.BROADCAST_IP);
        boot(storage);
        onWifi("127.0.0.1");
        installAgent();
        Robolectric.buildActivity(WifiConnect.class).setup();
        System.out.println("Phone started: storage " + Environment.getExternalStorageDirectory()
                + ", serving port 51670 until stopped");
        // The phone's total counters count this machine's traffic since the phone started.
        long[] boot = machineTraffic();
        while (true) {
            long[] now = machineTraffic();
            ShadowTrafficStats.setTotalRxBytes((int) (now[0] - boot[0]));
            ShadowTrafficStats.setTotalTxBytes((int) (now[1] - boot[1]));
            turn(100);
        }
    }
}
