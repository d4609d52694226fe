/*
 * Reports an exception to the peer as a JSON error object written through Converter.transfer, then
 * logs the original exception.
 */
package com.obmerix.client.common;

import com.obmerix.json.JSONObject;
import com.obmerix.logutil.LogUtil;

import java.io.OutputStream;

public class ExceptionHandler {
	public static void HandlerFeedbackException (OutputStream out, Exception e) {

		// Sends an error state to the peer; code 1 marks an illegal end.
		JSONObject error = new JSONObject ();
		try {
			error.put ("state", "error");
			error.put ("error", "Exception:" + e.getMessage());
			// A null message gives code 0 rather than throwing.
			if ("illegal_end".equals(e.getMessage())) {
				error.put("code", 1);
			} else {
				error.put ("code", 0);
			}
			out.write (Converter.transfer (error.toString().getBytes(), true));
			out.flush();
		} catch (Exception e1) {
			LogUtil.log_e1 (e1.getMessage(), e1);
		} finally {
			// Runs whether or not the write succeeded, so the original exception is always logged.
			LogUtil.log_e1 (e.getMessage(), e);
		}
	}

}
