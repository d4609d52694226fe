package com.obmerix.client.models;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.client.parser.ContactsBackupCommunicator;
import com.obmerix.json.JSONException;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backup sequence: send the total, reset progress, start the collector, answer progress queries
 * until the peer sends "finish", then send the collected data.
 */
public abstract class DataBackUpModel extends DataProcessModel {
	public static String data = "";

	public DataBackUpModel(Context context, InputStream is, OutputStream out) {
		super(context, is, out);
	}

	public abstract int getTotal();

	public abstract String getData();

	public abstract void doTask();

	@Override
	public void startWork() throws IOException, JSONException {
		// The total goes out before the collector starts, so the peer knows the range before its
		// first progress query.
		writeTotal();
		clearCurrentIndex();
		setLoopState(true);
		doTask();
		startQuery();
		writeData();
	}

	public void writeTotal() throws IOException {
		String totals = "{\"total\":" + getTotal() + "}";
		out.write(Converter.transfer(totals.getBytes(), true));
		out.flush();
	}

	public void writeData() throws IOException {

		String data = getData();
		// An empty result is still answered, with "[]", so the peer always receives one data
		// message.
		if ("".equals(data)) {
			LogUtil.log_e("备份的数据为空!!!!!!!");
			out.write(Converter.transfer("[]".getBytes(), true));
		} else {
			out.write(Converter.transfer(data.getBytes(), true));

			// more contacts pending: back up and send the next batch
			if (ContactsBackupCommunicator.mHasMore) {
				ContactsBackupCommunicator.mHasMore = false;
				setLoopState(true);
				// Each pending batch moves the contact offset on by 100 (0, 100, 200, ...) and
				// recurses into writeData, so every batch adds one level of recursion.
				ContactsBackupCommunicator.mIndex = ContactsBackupCommunicator.mIndex + ContactsBackupCommunicator.mItem;
				doTask();
				try {
					startQuery();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				writeData();
			}
		}
		out.flush();
	}

}
