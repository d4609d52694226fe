/*
 * Starts ServerService in response to boot, a custom start action or a USB device being attached,
 * and forwards USB detachment to the ServerHandlerThread singleton. A few listed actions are
 * deliberately ignored, and any action matching no branch is dropped silently.
 */
package com.obmerix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.obmerix.client.service.ServerService;
import com.obmerix.client.thread.ServerHandlerThread;

public class ClientReceiver extends BroadcastReceiver {

    public static final String ACTION_USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_USB_DEVICE_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
            // After boot the start is deferred 3000 ms by posting to the main looper; the context
            // is captured in a final local so the runnable can use it.
            Handler mHandler = new Handler(context.getMainLooper());
            final Context ctx = context;
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent serviceIntent = new Intent(ctx, ServerService.class);
                    ctx.startService(serviceIntent);
                }
            }, 3000); // 启动延时
        } else if (action.equals("com.obmerix.service.start")) {
            startServerService(context);
        } else if (action.equals("com.obmerix.service.end") || action.equals("android.intent.action.UMS_CONNECTED")
                || action.equals("android.intent.action.UMS_DISCONNECTED")) {
            // 这些广播不做处理
        } else if (action.equals(ACTION_USB_DEVICE_ATTACHED)) {
            startServerService(context);
        } else if (action.equals(ACTION_USB_DEVICE_DETACHED)) {
            // getInstance can return null when no server thread exists, so the disconnect is only
            // forwarded when one does.
            ServerHandlerThread server = ServerHandlerThread.getInstance();
            if (server != null) {
                server.handleUsbDisconnect();
            }
        }
    }

    /**
     * Starts the service at once, with no delay, unlike the boot path.
     */
    private void startServerService(Context context) {
        Intent serverIntent = new Intent(context, ServerService.class);
        context.startService(serverIntent);
    }

}
