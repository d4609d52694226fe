package com.obmerix.client.parsers;

import android.content.Context;

import com.obmerix.client.common.CommonHelper;
import com.obmerix.client.objects.KeyValue;
import com.obmerix.client.parser.RawCommunicator;
import com.obmerix.json.JSONArray;
import com.obmerix.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * One element of a JSON-array request: runs the same communicator a single request would use,
 * with its reply frame captured so that ClientTask can answer the whole array at once.
 */
public class RawCommunicators {
	private final RawCommunicator communicator;
	private final OutputStream socketOut;
	private final ByteArrayOutputStream reply = new ByteArrayOutputStream();

	private RawCommunicators(RawCommunicator communicator) {
		this.communicator = communicator;
		this.socketOut = communicator.out;
		communicator.out = reply;
	}

	/** Null when the command is unknown; the error frame has then been written to the socket. */
	public static RawCommunicators createCommunicator(Context context, JSONObject jsonObj, Socket socket, InputStream is) {
		RawCommunicator rc = RawCommunicator.createCommunicator(context, socket, is, jsonObj);
		return rc == null ? null : new RawCommunicators(rc);
	}

	public KeyValue<JSONObject, JSONArray, OutputStream> execute() throws Exception {
		communicator.execute();
		String frame = new String(CommonHelper.readBytesUntilEnd(new ByteArrayInputStream(reply.toByteArray())));
		if (frame.startsWith("[")) {
			return new KeyValue<JSONObject, JSONArray, OutputStream>(null, new JSONArray(frame), socketOut);
		}
		return new KeyValue<JSONObject, JSONArray, OutputStream>(new JSONObject(frame), null, socketOut);
	}
}
