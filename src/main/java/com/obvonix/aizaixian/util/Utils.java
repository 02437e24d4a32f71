/*
 * Builds file URIs for camera photos and reads a remote text resource line by line.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.net.Uri;

import com.obvonix.aizaixian.bean.Configs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍照路径、远程文本读取
 */
public class Utils {

	/**
	 * 相机照片的保存位置
	 */
	public static Uri createImagePathUri(Context context) {
		File dir = new File(Configs.FILE_PATH);
		// Creates any missing parent folders; the result is ignored, so a folder that cannot be
		// created only shows up later, when the camera writes the file.
		dir.mkdirs();
		// The file name is the current time in milliseconds, so two calls within the same
		// millisecond give the same file.
		return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * 按行读取地址上的文本
	 */
	public static List<String> readTextCotant(String url) throws Exception {
		List<String> lines = new ArrayList<String>();
		// Decodes with the configured UTF-8 charset, and any network or URL error propagates to
		// the caller.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream(), Configs.CHARSET_UTF8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} finally {
			// The reader is closed even when reading fails part way through.
			reader.close();
		}
		return lines;
	}
}
