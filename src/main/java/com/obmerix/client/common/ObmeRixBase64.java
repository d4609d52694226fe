package com.obmerix.client.common;

import java.util.Base64;

/** Base64 on one line, as the contact backup writes a photo after "photo:". */
public class ObmeRixBase64 {

	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text.trim());
	}
}
