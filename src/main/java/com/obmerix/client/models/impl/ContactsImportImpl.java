package com.obmerix.client.models.impl;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.ObmeRixThreadPool;
import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.contentObserver.ContactsContent;
import com.obmerix.client.models.DataImportModel;
import com.obmerix.json.JSONException;
import com.obmerix.logutil.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Restores contacts from the raw payload text. append is passed to ImportContacts and is false
 * with the three-argument constructor.
 */
public class ContactsImportImpl extends DataImportModel {
	public static String dataRec;
	public static boolean doLoop = true;
	public static int currentIndex = 0;
	public boolean append = false;

	public ContactsImportImpl(Context context, InputStream is, OutputStream out) {
		super(context, is, out);
	}
	public ContactsImportImpl(Context context, InputStream is, OutputStream out,boolean append) {
		super(context, is, out);
		this.append = append;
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
	public void clearCurrentIndex() {
		currentIndex = 0;
	}

	@Override
	public void run() {
		insertContacts();
		
		
	}
	
	@Override
	public void doTask() {
		ObmeRixThreadPool.addRunnable(this);
	}

	@Override
	public int getCurrentIndex() {
		// Nothing in this class advances currentIndex after clearCurrentIndex resets it.
		return currentIndex;
	}
	private void insertContacts(){
		LogUtil.log_d("start contact import");
		long a=System.currentTimeMillis();

		// Both the getBytes call and the reader use the platform default charset.
		InputStream in = new ByteArrayInputStream(dataRec.getBytes());
		BufferedReader buff = new BufferedReader(new InputStreamReader(in));
		ContactAPI api = ContactAPI.getAPI(context);
			api.ImportContacts(buff,append);
		LogUtil.e("TAG", "还原联系人共耗时 : "+(System.currentTimeMillis()-a));
		ContactsContent contactsContent = ContactsContent.getInstance();
		// ContactsContent may have no instance; in that case the re-query is skipped.
		if(contactsContent!=null)
			contactsContent.queryRawcontacts(false);
	}

	@Override
	public void receiveData() throws IOException, JSONException {
		String transfer = CommonHelper.readUntilEnd(is);
		dataRec = transfer;

	}

}
