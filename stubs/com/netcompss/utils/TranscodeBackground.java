/*
 * Stand-in for the FFmpeg4Android library's TranscodeBackground (the library is served by no registry):
 * runs the bridge's command off the main thread and reports ffmpeg's exit code to the wizard.
 */
package com.netcompss.utils;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.netcompss.ffmpeg4android.FfmpegBridge;
import com.pelmetia.vid_snaps.BaseWizard;
import com.pelmetia.vid_snaps.Prefs;

public class TranscodeBackground extends AsyncTask<Void, Void, Integer> {

	private final BaseWizard wizard;
	private final FfmpegBridge bridge;
	private final int id;

	public TranscodeBackground(BaseWizard wizard, FfmpegBridge bridge, int id) {
		this.wizard = wizard;
		this.bridge = bridge;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		Prefs.transcodingIsRunning = true;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			return bridge.runTranscoding();
		} catch (RemoteException e) {
			Log.e("ffmpeg4android", "transcoding " + id + " failed: " + e.getMessage());
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer exitCode) {
		Prefs.transcodingIsRunning = false;
		wizard.onTranscodeFinished(exitCode);
	}
}
