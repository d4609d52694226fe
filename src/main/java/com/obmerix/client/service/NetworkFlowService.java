/*
 * Samples device-wide and mobile byte counters from TrafficStats about once a second and stores
 * each second's non-zero deltas through NetworkFlowProvider. run first purges old records, then
 * loops while CommonHelper.KEEP_SERVICE_RUNNING stays true; each pass compares current counters
 * with the previous pass's values, held in static fields shared by every instance. Traffic is
 * split into mobile and wifi deltas, and insertNetFlowData writes one row per second that saw
 * traffic.
 */
package com.obmerix.client.service;

import android.content.ContentValues;
import android.content.Context;
import android.net.TrafficStats;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.providers.NetworkFlowProvider;
import com.obmerix.client.providers.NetworkFlowProvider.NETWORK_FLOW_COLUMNS;
import com.obmerix.logutil.LogUtil;

/**
 * 获取网络流量信息
 * 
 */
public class NetworkFlowService implements Runnable {

	private Context context;

	public NetworkFlowService(Context context) {
		this.context = context;
	}

	/**
	 * Baselines from the previous sample; date 0 makes the first pass look stale so it only seeds
	 * the counters.
	 */
	private static long date = 0, OldTotalReceive = 0, OldTotalSend = 0,
			mobileOldReceive = 0, mobileOldSend = 0;

	@Override
	public void run() {

		// The cutoff is 31 × 86,400,000 ms = 2,678,400,000 ms before now, compared with the
		// millisecond value in the date column.
		context.getContentResolver().delete(NetworkFlowProvider.NETWORK_FLOW_URI,
				NETWORK_FLOW_COLUMNS.TIME + " < " + (System.currentTimeMillis() - 2678400000L),
				null);//删除31天前的数据

		while (CommonHelper.KEEP_SERVICE_RUNNING) {
			long mobileFlowReceive = 0, mobileFlowSend = 0, wifiFlowReceive = 0, wifiFlowSend = 0;
			// Taken before the one-second sleep, so consecutive passes normally differ by a little
			// over 1000 ms.
			long currentDate = System.currentTimeMillis();
			try {
				// An interrupt only cuts the sleep short; the loop keeps running.
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				long currentTotalReceive = TrafficStats.getTotalRxBytes();
				long currentTotalSend = TrafficStats.getTotalTxBytes();
				long currentMobileReceive = TrafficStats.getMobileRxBytes();
				long currentMobileSend  = TrafficStats.getMobileTxBytes();

				// A gap of 3000 ms or more, including the first pass, skips recording but still
				// refreshes the baselines below.
				if (currentDate - date < 3000) {
					// If mobile receive grew, the delta counts as mobile, e.g. 1000 to 1500 gives
					// 500 received bytes, and wifi stays 0 for that second.
					if (currentMobileReceive > mobileOldReceive) {
						mobileFlowReceive = currentMobileReceive - mobileOldReceive;
						mobileFlowSend = currentMobileSend - mobileOldSend;
					} else if (currentMobileReceive < mobileOldReceive) {//Mobile计数回落时,将当前读数全部计为Mobile流量
						mobileFlowReceive = currentMobileReceive;
						mobileFlowSend = currentMobileSend;
					} else {
						// Mobile receive unchanged: the whole-device delta counts as wifi, e.g.
						// total receive 20000 to 23000 gives 3000.
						long receive = currentTotalReceive - OldTotalReceive;
						long send = currentTotalSend - OldTotalSend;
						if (receive > 0) {
							wifiFlowReceive = receive;
							wifiFlowSend = send;
						} else if (receive < 0) {//总计数回落时,将总流量减去Mobile流量计为Wifi流量
							wifiFlowReceive = currentTotalReceive - currentMobileReceive;
							wifiFlowSend = currentTotalSend - currentMobileSend;
						}
					}

					// Seconds with no traffic in any of the four values produce no row.
					if (mobileFlowReceive != 0 || mobileFlowSend != 0 || wifiFlowReceive != 0
							|| wifiFlowSend != 0) {

						insertNetFlowData(currentDate, mobileFlowReceive, mobileFlowSend,
								wifiFlowReceive, wifiFlowSend);
					}

				}
				// Baselines are updated after every successful read, recorded or not, so the next
				// delta spans one pass.
				date = currentDate;
				OldTotalReceive = currentTotalReceive;
				OldTotalSend = currentTotalSend;
				mobileOldReceive = currentMobileReceive;
				mobileOldSend = currentMobileSend;
			} catch (Exception e) {
				// A failure here leaves the baselines unchanged and the loop carries on.
				LogUtil.Log(e);
			}
		}
	}

	/**
	 * 保存流量数据
	 */
	private void insertNetFlowData(long date, long mobileFlowReceive,
			long mobileFlowSend, long wifiFlowReceive, long wifiFlowSend) {

		ContentValues values = new ContentValues();
		values.put(NETWORK_FLOW_COLUMNS.TIME, date);
		values.put(NETWORK_FLOW_COLUMNS.MOBILE_FLOW_RECEIVE, mobileFlowReceive);
		values.put(NETWORK_FLOW_COLUMNS.MOBILE_FLOW_SEND, mobileFlowSend);
		values.put(NETWORK_FLOW_COLUMNS.WIFI_FLOW_RECEIVE, wifiFlowReceive);
		values.put(NETWORK_FLOW_COLUMNS.WIFI_FLOW_SEND, wifiFlowSend);
		// Totals are receive plus send, e.g. 300 received and 200 sent store 500.
		values.put(NETWORK_FLOW_COLUMNS.TOTAL_MOBILE, mobileFlowReceive + mobileFlowSend);
		values.put(NETWORK_FLOW_COLUMNS.TOTAL_WIFI, wifiFlowReceive + wifiFlowSend);

		context.getContentResolver().insert(NetworkFlowProvider.NETWORK_FLOW_URI, values);
	}
}
