package com.obmerix.client.common;

import java.io.File;

public class StrUtils {

	/** The text without any of the given character: ("138-0013", '-') gives "1380013". */
	public static String removeChars(String str, char ch) {
		return str.replace(String.valueOf(ch), "");
	}

	/** Splits a file path into [0] its parent folder and [1] its file name. */
	public static String[] separateFileName(String path) {
		File file = new File(path);
		return new String[] { file.getParent(), file.getName() };
	}
}
