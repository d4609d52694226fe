/*
 * Starts a contact backup. init stores the context and streams and resets the shared static
 * progress state. execute hands the context and streams to a new ContactBackupImpl and calls its
 * startWork before returning true. Because this state is static, init must run before each backup,
 * and every instance sees the same counters.
 */
package com.obmerix.client.parser;

import android.content.Context;

import com.obmerix.client.contacts.ContactAPI;
import com.obmerix.client.models.impl.ContactBackupImpl;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static fields are shared by every instance. init resets mIndex to 0 and mHasMore to false, and
 * clears the previous backup's text, for each new backup.
 */
public class ContactsBackupCommunicator extends RawCommunicator {
    public static final int mItem = 100;
	public  static int currentIndex = 0;
	/**
	 * Starts at -1 before any init. Each init sets it to 0.
	 */
	public  static int mIndex = -1;
	
	public  static boolean mHasMore = false;

	/**
	 * Starts at -1, and no code in this class changes it.
	 */
	public static int mTotal = -1;
	
	public static boolean cancel = false;
	
	public static Object object = new Object();
	
	@Override
	public void init(Context mContext, InputStream is, OutputStream out,
			JSONObject jsonObj) throws JSONException {
		super.init(mContext, is, out, jsonObj);
		context = mContext;
		this.is = is;
		this.out = out;
		mIndex = 0;
		mHasMore = false;
		ContactAPI.backUpData = "";
		LogUtil.log_d("ContactsBackupCommunicator--》调用 备份联系人数据 接口。。。。。。");
	}

	@Override
	public boolean execute() throws JSONException, IOException {
		 
		// Returns true once startWork returns. A JSONException or IOException from it propagates
		// out of execute.
		new ContactBackupImpl(context,is,out).startWork();
		
		return true;
	}
	

}
