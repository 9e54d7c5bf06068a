/*
 * Empties a directory tree depth-first.
 */
package com.jt.health.utils;

import java.io.File;

public class SDCardFileUtils {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static void cleanDirectory(File directory) {
		File[] files = directory.listFiles();
		// listFiles gives null for a non-directory or on an I/O error.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				cleanDirectory(file);
			}
			// Subdirectories are emptied before delete is called on them; a failed delete is
			// ignored.
			file.delete();
		}
	}
}
