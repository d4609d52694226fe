/*
 * Normalises and compares phone numbers, renders a Drawable into PNG bytes, and wraps two
 * content-provider chores: reading a row id from a URI and reading a cursor column with null
 * turned into an empty string.
 */
package com.obmerix.client.common;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

/**
 * 工具类<br>
 * 主要是与Android Framework相关的功能
 */
public class AndroidUtils {

	/** 联系人(单个）查询过程中要处理的几种手机号码的前缀 */
	public static final String[] PREFIXES = { "17909", "17911", "12593",
			"17951", "17950", "+86", "86" };

	/**
	 * 去掉电话号码的前缀和其中的'-'
	 */
	public static String getRealNumber(String rawNum) {
		String realNum = rawNum;
		// Only the first matching prefix is stripped, and "+86" is tested before "86", so
		// "+8613800000000" loses three characters; rawNum must not be null. Example:
		// "17951138-0000-0000" becomes "138-0000-0000", then "13800000000" once the dashes go.
		for (int i = 0; i < PREFIXES.length; i++) {
			if (rawNum.startsWith(PREFIXES[i])) {
				realNum = rawNum.substring(PREFIXES[i].length());
				break;
			}
		}
		return StrUtils.removeChars(realNum, '-');
	}

	// 号码匹配-分为少于11位（完全相等）和不少于11位（比较后11位）两种情况
	public static boolean isEqualPhoneNumber(String hostNumber, String guestNumber) {
		boolean isEqualNumber = false;
		if (!TextUtils.isEmpty(guestNumber)) {
			// A guest number under 11 characters must match exactly; otherwise the last 11
			// characters of both are compared, so "+8613800000000" equals "13800000000", while a
			// host shorter than 11 gives false.
			if (guestNumber.length() < 11) {
				if (guestNumber.equals(hostNumber)) {
					isEqualNumber = true;
				}
			} else {
				int lengthPhone = guestNumber.length();
				int lengthList = hostNumber.length();
				if (lengthPhone >= 11 && lengthList >= 11) {
					String subPhone = guestNumber.substring(lengthPhone - 11, lengthPhone);
					String subBNlist = hostNumber.substring(lengthList - 11, lengthList);
					if (subPhone.equals(subBNlist)) {
						isEqualNumber = true;
					}
				}
			}
		}
		return isEqualNumber;
	}

	/**
	 * 将Drawable对象转化为byte[]
	 */
	public static byte[] drawableToBytes(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size and keeps alpha unless the drawable
		// reports itself opaque; a drawable with no intrinsic size (-1) makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(),
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public static String getIdFromUri(Uri uri) {
		return String.valueOf(ContentUris.parseId(uri));
	}
	
	public static String getCursorString(Cursor cursor, int index) {
		String s = cursor.getString(index);
		if (s == null) {
			s = "";
		}
		return s;
	}
}
