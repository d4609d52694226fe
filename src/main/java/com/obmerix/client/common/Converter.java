/*
 * Byte-stuffing codec for the socket protocol: transfer escapes '$' as "#@" and '#' as "#&" and
 * can append a '$' end tag. untransfer reverses the escaping. For example, "a$b" with isEnd
 * becomes "a#@b$", five bytes: three data bytes, one extra for the escape, and one for the tag.
 */
package com.obmerix.client.common;

public class Converter {
	/**
	 * Each "#x" escape pair shrinks to one byte, so the output size is the input length minus the
	 * number of '#' bytes. With no '#' present the same array is returned unchanged.
	 */
	public static byte[] untransfer (byte[] rawBytes) {		int count = rawBytes.length;
		for (int i = 0; i < rawBytes.length; i ++) {
			if (rawBytes[i] == '#') { count --; }
		}
		if (count != rawBytes.length) {
			byte[] res = new byte[count];
			int ptr = 0;
			boolean well = false;
			for (int i = 0; i < rawBytes.length; i ++) {
				if (rawBytes[i] == '#') {
					well = true;
				} else if (well) {
					if (rawBytes[i] == '@') {
						res[ptr ++] = '$';
					} else if (rawBytes[i] == '&') {
						res[ptr ++] = '#';
					}
					well = false;
				} else {
					res[ptr ++] = rawBytes[i];
				}
			}
			rawBytes = res;
		}
		return rawBytes;
	}

	/**
	 * With flag true, the first byte is decoded as if a '#' came just before it, and the decoding
	 * pass runs even when no '#' is present.
	 */
	public static byte[] untransfer (byte[] rawBytes, boolean flag) {
		int count = rawBytes.length;
		for (int i = 0; i < rawBytes.length; i ++) {
			if (rawBytes[i] == '#') { count --; }
		}
		if (count != rawBytes.length || flag) {
			byte[] res = new byte[count];
			int ptr = 0;
			boolean well = flag;
			for (int i = 0; i < rawBytes.length; i ++) {
				if (rawBytes[i] == '#') {
					well = true;
				} else if (well) {
					if (rawBytes[i] == '@') {
						res[ptr ++] = '$';
					} else if (rawBytes[i] == '&') {
						res[ptr ++] = '#';
					}
					well = false;
				} else {
					res[ptr ++] = rawBytes[i];
				}
			}
			rawBytes = res;
		}
		return rawBytes;
	}



	public static byte[] transfer (byte[] bytes, boolean isEnd) {
		return transfer (bytes, 0, bytes.length, isEnd);
	}

	public static byte[] transfer (byte[] bytes, int start, int length, boolean isEnd) {
		// An end tag will help to avoid termination problem.
		int count = length;
		// Output size is length, plus one for each '$' or '#', plus one for the end tag when isEnd
		// is set.
		if (isEnd) {
			count ++;
		}
		for (int i = start; i < start + length; i ++) {
			if (bytes[i] == '$' || bytes[i] == '#') {
				count ++;
			}
		}
		byte[] res = new byte[count];
		int ptr = 0;
		for (int i = start; i < start + length; i ++) {
			if (bytes[i] == '$') {
				res[ptr ++] = '#';
				res[ptr ++] = '@';
			} else if (bytes[i] == '#') {
				res[ptr ++] = '#';
				res[ptr ++] = '&';
			} else {
				res[ptr ++] = bytes[i];
			}
		}
		if (isEnd) res[ptr] = '$';
		return res;
	}
}
