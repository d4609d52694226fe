package com.obmerix.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.SubscriptionManager;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.contentObserver.ContactsContent;
import com.obmerix.client.phone.MultiSimPhone;
import com.obmerix.client.thread.ServerHandlerThread;

/**
 * Serves the desktop on port 51670, records the network flow and watches the contacts.
 */
public class ServerService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		SubscriptionManager subscriptions = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		if (subscriptions != null && subscriptions.getActiveSubscriptionInfoCount() > 1) {
			CommonHelper.phone = new MultiSimPhone();
			CommonHelper.PHONE_TYPE = 1;
		}
		ServerHandlerThread.getInstance(getApplicationContext()).startServer();
		ObmeRixThreadPool.addRunnable(new NetworkFlowService(getApplicationContext()));
		getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true,
				new ContactsContent(getApplicationContext()));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
