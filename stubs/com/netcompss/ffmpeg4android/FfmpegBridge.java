/*
 * Stand-in for the FFmpeg4Android library's bridge to its ffmpeg service (the library is served by no registry).
 */
package com.netcompss.ffmpeg4android;

import android.os.RemoteException;

public interface FfmpegBridge {

	void setFfmpegCommand(String command) throws RemoteException;

	/***
	 * Runs the command and returns ffmpeg's exit code
	 */
	int runTranscoding() throws RemoteException;
}
