package com.obmerix.client.common;

import android.util.Base64;

/** Base64 on one line, as the contact backup writes a photo after "photo:". */
public class ObmeRixBase64 {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text.trim(), Base64.NO_WRAP);
	}
}
