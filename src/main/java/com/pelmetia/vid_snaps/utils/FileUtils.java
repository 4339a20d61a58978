/*
 * Static helpers for the local log and for checking paths by existence, extension and spaces.
 */
package com.pelmetia.vid_snaps.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

	public static final String LOCAL_LOG = "/sdcard/videokit/local.log";

	/***
	 * Appends a line to the local log
	 */
	public static void writeToLocalLog(String line) {
		try {
			// Append mode creates the file if it is missing, but not its folder; a missing folder
			// throws an IOException, which is only logged.
			FileWriter writer = new FileWriter(LOCAL_LOG, true);
			writer.write(line + "\n");
			writer.close();
		} catch (IOException e) {
			Log.e("ffmpeg4android", "Cannot write local log: " + e.getMessage());
		}
	}

	/***
	 * Returns the size of the file, 0 when it is missing or a folder
	 */
	public static long checkIfFileExistAndNotEmptyReturnSize(String filePath) {
		File file = new File(filePath);
		return file.isFile() ? file.length() : 0;
	}

	public static boolean isValidVideoExtension(String filePath) {
		// The match ignores case, so clip.MP4 passes, and the extension must end the string.
		return filePath.matches("(?si).*\\.(mp4|avi|mpeg|mpg|mov|3gp|3g2|flv|asf|rm|swf|vob|mkv|wmv)$");
	}

	public static boolean isValidPicExtension(String filePath) {
		return filePath.matches("(?si).*\\.(jpg|jpeg|png|bmp)$");
	}

	public static boolean isFileContainSpaces(String filePath) {
		return filePath.contains(" ");
	}

	public static String getFileNameFromFilePath(String filePath) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned.
		return filePath.substring(filePath.lastIndexOf('/') + 1);
	}

	public static boolean checkIfFolderExists(String folderPath) {
		return new File(folderPath).isDirectory();
	}

	public static boolean createFolder(String folderPath) {
		// mkdirs returns false when the folder already exists as well as when it fails.
		return new File(folderPath).mkdirs();
	}
}
