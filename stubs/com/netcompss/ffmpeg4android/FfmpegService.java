/*
 * Stand-in for the FFmpeg4Android library's ffmpeg service (the library is served by no registry):
 * its binder runs the command with this machine's ffmpeg program, split on spaces,
 * and appends ffmpeg's output to the ffmpeg log.
 */
package com.netcompss.ffmpeg4android;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class FfmpegService extends Service {

	public static final String LOG_FILE = "/sdcard/videokit/ffmpeg.log";

	@Override
	public IBinder onBind(Intent intent) {
		return new Bridge();
	}

	private static class Bridge extends Binder implements FfmpegBridge {

		private String command;

		@Override
		public void setFfmpegCommand(String command) {
			this.command = command;
		}

		@Override
		public int runTranscoding() throws RemoteException {
			Log.i("ffmpeg4android", "running: " + command);
			try {
				Process process = new ProcessBuilder(command.split(" ")).redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(LOG_FILE))).start();
				return process.waitFor();
			} catch (IOException | InterruptedException e) {
				throw new RemoteException(e.toString());
			}
		}
	}
}
