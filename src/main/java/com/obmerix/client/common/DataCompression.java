/*
 * Packs a String into a zip archive and reads it back. compress Java-serializes the string with
 * ObjectOutputStream and writes those bytes as the single entry "0". decompress opens the first
 * entry, collects its bytes and deserializes them, so its result is whatever object was written,
 * normally the String. Both methods return null on null input or on any failure, after printing
 * the stack trace.
 */
package com.obmerix.client.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <br>
 * 功能简述:数据压缩、解压缩 <br>
 */

public class DataCompression {
	/***
	 * <br>
	 * 功能简述:压缩 <br>
	 * 
	 * @param value
	 * @return
	 */
	public final static byte[] compress(String value) {
		byte[] result = null;
		if (value != null) {
			ByteArrayOutputStream out = null;
			ZipOutputStream zout = null;
			try {
				out = new ByteArrayOutputStream();
				zout = new ZipOutputStream(out);
				// The entry name only has to exist; decompress reads the first entry without
				// checking its name.
				zout.putNextEntry(new ZipEntry("0"));
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				ObjectOutputStream oo = new ObjectOutputStream(bo);
				oo.writeObject(value);
				oo.flush();
				zout.write(bo.toByteArray());
				zout.closeEntry();
				// Read only after closeEntry, so the archive holds the complete entry data.
				result = out.toByteArray();
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (zout != null)
					try {
						zout.close();
					} catch (IOException e) {
					}
				if (out != null)
					try {
						out.close();
					} catch (IOException e) {
					}
			}
		}
		return result;
	}

	/***
	 * <br>
	 * 功能简述:解压 <br>
	 * 
	 * @param in
	 * @return
	 */
	public final static Object decompress(byte[] in) {
		Object result = null;
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream out = null;
		ByteArrayInputStream bi = null;
		ZipInputStream zi = null;
		try {
			out = new ByteArrayOutputStream();
			bi = new ByteArrayInputStream(in);
			zi = new ZipInputStream(bi);
			// Only the first entry is read; zi.read returns -1 at the end of that entry.
			zi.getNextEntry();

			byte[] buf = new byte[1024];
			int len;
			while ((len = zi.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			ByteArrayInputStream objIn = new ByteArrayInputStream(out.toByteArray());
			ObjectInputStream oi = new ObjectInputStream(objIn);
			// Returns Object, so callers must cast, typically to String.
			result = oi.readObject();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zi != null) {
				try {
					zi.close();
				} catch (IOException e) {
				}
			}
			if (bi != null) {
				try {
					bi.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}

}
