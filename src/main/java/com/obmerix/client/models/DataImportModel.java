package com.obmerix.client.models;

import android.content.Context;

import com.obmerix.client.common.Converter;
import com.obmerix.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Import sequence: signal "ready", read the whole payload, signal "done", then run the subclass
 * task and answer progress queries until "finish".
 */
public abstract class DataImportModel extends DataProcessModel {
	public String dataImport = "";
	public static int currentIndex = 0;

	public DataImportModel(Context context, InputStream is, OutputStream out) {
		super(context, is, out);

	}

	public abstract void receiveData() throws IOException, JSONException;

	public abstract void doTask();

	@Override
	public void startWork() throws IOException, JSONException {
		readyForRec();
		receiveData();
		// "done" is sent only after receiveData has returned the full payload.
		doneRec();
		clearCurrentIndex();
		setLoopState(true);
		doTask();
		startQuery();

	}

	public void readyForRec() throws IOException {
		String ready = "{\"state\":\"ready\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
	}

	public void doneRec() throws IOException {
		String ready = "{\"state\":\"done\"}";
		out.write(Converter.transfer(ready.getBytes(), true));
		out.flush();
	}

}
