package com.obmerix.client.models;

import com.obmerix.json.JSONException;

import java.io.IOException;

/**
 * getCurrentIndex reports progress to the peer. setLoopState(false) asks a running task to stop at
 * its next check.
 */
public interface Processable {
	abstract void startWork() throws IOException, JSONException;

	abstract void startQuery() throws IOException, JSONException;

	abstract void stopWork();

	abstract void doTask();

	abstract int getCurrentIndex();

	abstract void clearCurrentIndex();

	abstract boolean getLoopState();

	abstract void setLoopState(boolean state);

}
