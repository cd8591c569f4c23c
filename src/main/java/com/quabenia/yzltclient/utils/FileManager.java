package com.quabenia.yzltclient.utils;

import android.os.Environment;

import java.io.File;

public class FileManager {

	private static final String APP_DIR = "yzltclient";

	/**
	 * 在外部存储上建立应用目录下的子目录
	 */
	public static File createFileDir(String dirName) {
		File dir = new File(new File(Environment.getExternalStorageDirectory(), APP_DIR), dirName);
		dir.mkdirs();
		return dir;
	}
}
