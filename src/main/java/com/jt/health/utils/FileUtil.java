/*
 * Reads a whole UTF-8 text file into one string.
 */
package com.jt.health.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil {

	/**
	 * 读取文件的全部文本
	 */
	public static String read(String path) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
		try {
			StringBuilder text = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// Every line gets '\n', so CRLF files come back with LF and a non-empty result
				// always ends in a newline: "a\r\nb" reads as "a\nb\n".
				text.append(line).append('\n');
			}
			return text.toString();
		} finally {
			// Closed in finally, so the file is released even if reading throws.
			reader.close();
		}
	}
}
