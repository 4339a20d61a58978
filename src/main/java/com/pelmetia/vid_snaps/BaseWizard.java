/*
 * Base activity for the picture wizards. It starts and binds the ffmpeg service, runs one job
 * through TranscodeBackground, and reacts when that job reports back. Binding is what starts the
 * work, because onServiceConnected calls either invokeFileInfo or the subclass's invokeService.
 * Both kinds of job end in onTranscodeFinished, which tells them apart by fileInfoIsRunning.
 * onActivityResult turns a picked file into a working folder and a file name, saves the folder for
 * the next launch and hands both to the subclass.
 */
package com.pelmetia.vid_snaps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.netcompss.ffmpeg4android.FfmpegBridge;
import com.netcompss.ffmpeg4android.FfmpegService;
import com.netcompss.utils.TranscodeBackground;
import com.pelmetia.vid_snaps.utils.FileUtils;

import java.io.File;

public abstract class BaseWizard extends Activity {

	protected static final int PICK_REQUEST_CODE = 1;
	/**
	 * Static, so every wizard instance shares it and it outlives the activity; when set here it
	 * always ends with a slash.
	 */
	public static String workingFolder;

	protected Prefs _prefs;
	protected String inputFilePath;
	protected String outputFile;
	protected Button selectButton;
	protected Button convertButton;
	protected Button playButton;
	protected Button shareButton;
	protected boolean invokeFlag = false;
	/**
	 * Chooses which job the next connection runs. It is cleared before use, so later connections
	 * run invokeService.
	 */
	protected boolean invokeFileInfoServiceFlag = false;
	protected ServiceConnection conn;
	protected FfmpegBridge remoteService;

	/**
	 * True while the running job is the "ffmpeg -i" probe rather than a conversion.
	 */
	private boolean fileInfoIsRunning = false;
	private String fileErrorMessage;

	public abstract void invokeService();

	public abstract void setWorkingFolderAndInputFile(String workingFolder, String inputFileName);

	protected void startService() {
		startService(new Intent(this, FfmpegService.class));
	}

	protected void stopService() {
		stopService(new Intent(this, FfmpegService.class));
	}

	protected void bindService() {
		conn = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.d("ffmpeg4android", "service connected");
				// The cast works only because the service hands back a binder object that itself
				// implements FfmpegBridge, as an in-process service does.
				remoteService = (FfmpegBridge) service;
				if (invokeFileInfoServiceFlag) {
					invokeFileInfoServiceFlag = false;
					invokeFlag = false;
					invokeFileInfo();
				}
				else
					invokeService();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.d("ffmpeg4android", "service disconnected");
				remoteService = null;
			}
		};
		bindService(new Intent(this, FfmpegService.class), conn, Context.BIND_AUTO_CREATE);
	}

	protected void releaseService() {
		// The null check keeps a second call from unbinding twice, which Android rejects with an
		// exception.
		if (conn != null) {
			unbindService(conn);
			conn = null;
		}
	}

	private void invokeFileInfo() {
		try {
			// The service appends to its log, so old content is removed first and the viewer shows
			// only this probe.
			deleteLogs();
			remoteService.setFfmpegCommand("ffmpeg -i " + inputFilePath);
			fileInfoIsRunning = true;
			(new TranscodeBackground(this, remoteService, 0)).execute();
		} catch (RemoteException re) {
			Log.e("ffmpeg4android", re.getMessage(), re);
		}
	}

	/***
	 * Called by TranscodeBackground when ffmpeg has ended
	 */
	public void onTranscodeFinished(int exitCode) {
		Log.i("ffmpeg4android", "ffmpeg ended with exit code: " + exitCode);
		convertButton.setEnabled(true);
		// Checked before the exit code because ffmpeg given an input and no output exits with an
		// error, so a probe would otherwise be reported as a failed conversion.
		if (fileInfoIsRunning) {
			fileInfoIsRunning = false;
			startActivity(new Intent(this, ShowFileAct.class));
		}
		else if (exitCode == 0) {
			playButton.setEnabled(true);
			shareButton.setEnabled(true);
			Toast.makeText(this, "Pictures saved at: " + _prefs.getOutFolder(), Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, "Conversion failed, see the logs", Toast.LENGTH_LONG).show();
	}

	protected void deleteLogs() {
		new File(FileUtils.LOCAL_LOG).delete();
		new File(FfmpegService.LOG_FILE).delete();
	}

	protected void setFileErrorMessage(String message) {
		fileErrorMessage = message;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The OK button has no listener, so it only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setPositiveButton(android.R.string.ok, null);
		switch (id) {
		case 100: // file error
			return builder.setMessage(fileErrorMessage).create();
		case 23: // help
			return builder.setTitle(R.string.menu_help).setMessage(R.string.help_text).create();
		case 0: // about
			return builder.setTitle(R.string.menu_about).setMessage(R.string.about_text).create();
		}
		return super.onCreateDialog(id);
	}

	/***
	 * Takes the file chosen by the internal chooser or Android's picker
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			Log.d("ffmpeg4android", "no file picked");
			return;
		}
		Uri uri = data.getData();
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			cursor.moveToFirst();
			path = cursor.getString(0);
			cursor.close();
		}
		File file = new File(path);
		workingFolder = file.getParent() + "/";
		inputFilePath = file.getPath();
		Log.d("ffmpeg4android", "picked: " + inputFilePath);
		// Saved so the next launch can start the chooser in this folder.
		Prefs.setLastPickPath(this, workingFolder);
		setWorkingFolderAndInputFile(workingFolder, file.getName());
	}
}
