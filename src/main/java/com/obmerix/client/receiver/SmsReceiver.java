/*
 * Counts broadcasts in static fields: each one sets smsCome and bumps smsReceiveNum, which starts
 * at 1, so the first makes it 2.
 */
package com.obmerix.client.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

	public static int smsReceiveNum = 1;
	public static boolean smsCome = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		smsCome = true;
		++smsReceiveNum;
	}
}
