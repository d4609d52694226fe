package com.obmerix.client.models.impl;

import android.content.Context;

import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.models.DataBackUpModel;
import com.obmerix.client.parser.ContactsBackupCommunicator;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * ContactAPI does the collecting on its own thread. This class only forwards the total, data and
 * progress, which is why run is empty.
 */
public class ContactBackupImpl extends DataBackUpModel {

	public ContactBackupImpl(Context context,InputStream is, OutputStream out) {
		super(context, is, out);
	}

	public static boolean doLoop = true;

	@Override
	public int getTotal() {
		// The count is also stored in ContactsBackupCommunicator.mTotal, shared with the batch
		// handling.
		ContactsBackupCommunicator.mTotal = ContactAPI.getAPI(context).getContactsNum();
		return ContactsBackupCommunicator.mTotal;
	}

	@Override
	public String getData() {
		return ContactAPI.backUpData;
	}

	@Override
	public void doTask() {
		ContactAPI.getAPI(context).startBackUpThread();
	}

	@Override
	public int getCurrentIndex() {
		return ContactAPI.backUpIndex;
	}

	@Override
	public void clearCurrentIndex() {
		ContactAPI.backUpIndex = 0;
	}

	@Override
	public void stopWork() {
		 setLoopState(false);
	}

	@Override
	public boolean getLoopState() {
		return doLoop;
	}

	@Override
	public void setLoopState(boolean state) {
		doLoop = state;
	}

	@Override
	public void run() {
	}

}
