/*
 * Reads both log files whole and puts them into one text view once an ffmpeg job has ended.
 */
package com.pelmetia.vid_snaps;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.netcompss.ffmpeg4android.FfmpegService;
import com.pelmetia.vid_snaps.utils.FileUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/***
 * Shows the local log followed by ffmpeg's log
 */
public class ShowFileAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_file);
		TextView fileText = (TextView) findViewById(R.id.file_text);
		fileText.setText(readFile(FileUtils.LOCAL_LOG) + readFile(FfmpegService.LOG_FILE));
	}

	private String readFile(String path) {
		try {
			// The bytes are decoded with the platform's default charset.
			return new String(Files.readAllBytes(Paths.get(path)));
		} catch (IOException e) {
			// A missing or unreadable log counts as empty, so the other log is still shown.
			return "";
		}
	}
}
