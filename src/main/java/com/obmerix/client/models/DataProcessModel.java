package com.obmerix.client.models;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.common.Converter;
import com.obmerix.client.common.JsonUtils;
import com.obmerix.json.JSONException;
import com.obmerix.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base for one transfer over a stream pair. Subclasses keep their loop flag and progress in static
 * fields, so all instances of a subclass share them.
 */
public abstract class DataProcessModel implements Processable, Runnable {

	public OutputStream out = null;
	public InputStream is = null;
	public Context context;
	public static String data ="";

	public DataProcessModel(Context context, InputStream is, OutputStream out) {
		this.out = out;
		this.is = is;
		this.context = context;
	}

	/**
	 * "progress_query" is answered with {"current": n}. Other commands and null reads are ignored,
	 * and the loop waits for the next one.
	 */
	public void startQuery() throws JSONException, IOException {

		try {
			while (true) {
				String data = CommonHelper.readUntilEnd(is);
				if (data != null) {
					JSONObject request = JsonUtils.toJson(data);
					String cmd = request.getString("cmd");
					if ("progress_query"
							.equals(cmd)) {
						int current = getCurrentIndex();
						JSONObject progressJson = new JSONObject();
						progressJson.put("current", current);
						out.write(Converter.transfer(progressJson.toString()
								.getBytes(), true));
						out.flush();
					} else if ("finish".equals(cmd)) {
						break;
					}
				}
			}
		} catch (JSONException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} finally {
			// The loop flag is cleared both on "finish" and on a read failure, so a worker polling
			// it stops.
			setLoopState(false);
		}
	}

	public void stopWork() {
		setLoopState(false);
	}

}
