/*
 * Extracts a run of still images from a video by building an ffmpeg command line and handing it to
 * a bound remote transcoding service. onCreate wires the views and buttons. The convert button
 * first runs buildCommand only to validate the input, then restarts and binds the service with
 * invokeFlag set. invokeService builds the command again and passes it to remoteService and a
 * TranscodeBackground task. The fields workingFolder, inputFilePath and outputFile are shared by
 * the button handlers, buildCommand, onResume and callPrevAct. buildCommand rewrites outputFile to
 * the first frame's name, which play and share then open.
 */
package com.pelmetia.vid_snaps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.netcompss.utils.TranscodeBackground;
import com.pelmetia.vid_snaps.utils.FileUtils;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.io.LocalFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ImageWiz extends BaseWizard {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The context must be set before getOutFolder is used, because every output path in this
		// class is built from that folder.
		_prefs = new Prefs();
		_prefs.setContext(this);
		// The static flag marks a transcode already in progress. finish() does not return, so only
		// the else branch keeps the layout from being set up.
		if (Prefs.transcodingIsRunning) {
			Log.i("ffmpeg4android", "Currently transcoding is running, not running.");
			Toast.makeText(this, this.getString(R.string.trascoding_running_background_message), Toast.LENGTH_LONG).show();
			this.finish();
		}
		else {

			setContentView(R.layout.image_wiz);
			// The preview button is hidden below ICS, but its click listener is still attached
			// further down.
			if (!Prefs.isICSOrAbove()) {
				Button prevButton1 = (Button) findViewById(R.id.prev_button1);
				prevButton1.setVisibility(Button.GONE);
			}

			final TextView fpsV = (TextView) findViewById(R.id.fps_view);
			final EditText fpsE = (EditText) findViewById(R.id.fps_edit);
			final TextView time_span_view = (TextView) findViewById(R.id.time_span_view);
			final EditText time_span_edit = (EditText) findViewById(R.id.time_span_edit);
			final ToggleButton advanced = (ToggleButton) findViewById(R.id.toggleAdvacedButton1);
			// The toggle only shows or hides the fps and time span fields. buildCommand reads and
			// checks them even while they are hidden.
			advanced.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.d("ffmpeg4android", "==============================advanced button is clicked");
					if (advanced.isChecked())
					{
						fpsV.setVisibility(TextView.VISIBLE);
						fpsE.setVisibility(EditText.VISIBLE);

						time_span_view.setVisibility(TextView.VISIBLE);
						time_span_edit.setVisibility(EditText.VISIBLE);
					}
					else
					{
						fpsV.setVisibility(TextView.GONE);
						fpsE.setVisibility(EditText.GONE);
						
						time_span_view.setVisibility(TextView.GONE);
						time_span_edit.setVisibility(EditText.GONE);
						
					}
					
				}

			});


			TextView outputFolderView = (TextView) findViewById(R.id.output_folder_view);
			outputFolderView.setText(_prefs.getOutFolder());
			
			TextView workingFolderView = (TextView) findViewById(R.id.working_folder_view);
			workingFolderView.setText("/sdcard/videokit/");
			// The view always shows the default path, and the field falls back to the same path
			// only when nothing has set it yet.
			if (workingFolder == null) {
				workingFolder = "/sdcard/videokit/";
				Log.d("ffmpeg4android", "Setting working folder from default");
			}
			else
				Log.d("ffmpeg4android", "OnCreate Setting working folder: " + workingFolder);
			// The initial input path is the working folder joined with a string resource.
			inputFilePath = workingFolder + this.getResources().getString(R.string.input_file_name_edit);

			selectButton = (Button) findViewById(R.id.select_button_reen);
	        selectButton.setOnClickListener(new View.OnClickListener(){
	        	
	            @Override
	            public void onClick(View v) {
	            	Log.d("ffmpeg4android", "==============================Select button is clicked");
					boolean isAndroidPicker = Prefs.isAndroidSelector(ImageWiz.this);
					Log.d("ffmpeg4android", "isAndroidPicker: " + isAndroidPicker);
					// The preference chooses between the system picker, which starts at /sdcard
					// and filters by video MIME type, and the bundled file chooser.
					if (isAndroidPicker)
					{
						Intent intent = new Intent();
						intent.setAction(android.content.Intent.ACTION_PICK);
						Uri startDir = Uri.fromFile(new File("/sdcard"));
						intent.setDataAndType(startDir, "video/*");
						startActivityForResult(intent, PICK_REQUEST_CODE);
					}
					else
					{
						Intent intent = new Intent(ImageWiz.this, FileChooserActivity.class);
						String pickPath = Prefs.getLastPickPath(ImageWiz.this);
						// When no earlier pick path is stored, the chooser opens in the working
						// folder.
						if (pickPath == null) pickPath = workingFolder;
						Log.d("ffmpeg4android", "pickPath: " + pickPath);
						intent.putExtra("rootpath", (Parcelable) new LocalFile(pickPath));
						// filter by supported file formats
                		intent.putExtra("regex_filename_filter", 
                				"(?si).*\\.(mp4|avi|mpeg|mpg|mov|3gp|3g2|flv|avi|asf|mov|rm|swf|vob|mkv|wmv)$");
						// Request code 0 tells this result apart from the one started with
						// PICK_REQUEST_CODE.
						startActivityForResult(intent, 0);
					}
	            }
	        });
			
			convertButton = (Button) findViewById(R.id.convert_button_reen);
			convertButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					Log.d("ffmpeg4android", "==============================Convert button is clicked");
					
					// This call only validates the input. On failure buildCommand has already
					// shown the error dialog and returned "-1", and the command is built again in
					// invokeService.
					if (buildCommand().equals("-1")) {
						Log.i("ffmpeg4android", "Not invoking, command illigal");
						convertButton.setEnabled(true);
					}
					else {
						convertButton.setEnabled(false);
						// Any earlier binding is released and the service is stopped and started
						// fresh. invokeFlag is set before bindService, so the following
						// invokeService call goes ahead instead of logging "Not invoking".
						releaseService();
						stopService();
						startService();
						invokeFlag = true;
						bindService();
					}

				}           
			});

			// Play button
			playButton = (Button) findViewById(R.id.play_button_reen);
			playButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("ffmpeg4android", "Play button is clicked");
					// outputFile holds the first frame's name, for example pic001.jpg, once
					// buildCommand has run. That single image is what gets viewed.
					String outputFileURL = _prefs.getOutFolder() + outputFile;
					Log.d("ffmpeg4android", "play outputFileURL: " + outputFileURL);
					Intent intent = new Intent(Intent.ACTION_VIEW);  
			        intent.setDataAndType(Uri.parse("file://"+outputFileURL),"image/*");          
					startActivity(intent);  
				}
			});
			// Play and share start disabled because no output frame exists yet.
			playButton.setEnabled(false);
			
			
			shareButton = (Button) findViewById(R.id.share_button_comp);
			shareButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
					Log.d("ffmpeg4android", "Share button is clicked");
					
					String outputFileURL = _prefs.getOutFolder() + outputFile;
					Log.d("ffmpeg4android", "sharing outputFileURL: " + outputFileURL);
			        Uri uri = Uri.parse("file://"+outputFileURL);  
			        Intent sendIntent = new Intent(Intent.ACTION_SEND);         
			        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);         
			        sendIntent.setType("image/*");         
			        startActivity(Intent.createChooser(sendIntent, ""));  

				}
			});
			shareButton.setEnabled(false);
			
			Button prevButton1 = (Button) findViewById(R.id.prev_button1);
			prevButton1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callPrevAct();
				}
			});
	
			if (workingFolder != null) {
				TextView workingFolderView2 = (TextView) findViewById(R.id.working_folder_view);
				workingFolderView2.setText(workingFolder);
			}
			
			
			// Runs after the views are wired, so its toasts appear over the finished layout.
			copyVidFromAssetsToSD();

		} // end else

	} // end onCreate


	@Override
	public void invokeService() {
		Log.i("ffmpeg4android", "invokeService called");
		// invokeFlag gates the call, so it proceeds only after a convert or file-info request has
		// set the flag.
		if (invokeFlag) {
			if (conn == null) {
				Toast.makeText(this, "Cannot invoke - service not bound", Toast.LENGTH_SHORT).show();
			} 
			else {
			
				try{
					String command = buildCommand();
					// The command is rebuilt from the current field values, so edits made since
					// the convert click are picked up.
					if (command.equals("-1")) {
						Log.i("ffmpeg4android", "Not invoking, command illigal");
						convertButton.setEnabled(true);
						return;
					}
					if (remoteService != null) {
						// remove log files:
						deleteLogs();
						FileUtils.writeToLocalLog("command: " + command);
						FileUtils.writeToLocalLog("Input file size: " + Prefs.inputFileSize);
	
						remoteService.setFfmpegCommand(command);
						Log.d("ffmpeg4android", "Client invokeService()");
						int randInt = (new Random()).nextInt(1000); 
						(new TranscodeBackground(this, remoteService, randInt)).execute();
					}
					else {
					     Log.w("ffmpeg4android", "Invoke failed, remoteService is null.");
					}
					
				} catch (DeadObjectException e) {
		            // DeadObjectException is a subclass of RemoteException and must be caught
		            // first. The reverse order would not compile.
		            Log.d("ffmpeg4android", "ignoring DeadObjectException (FFmpeg process exit)");
				}catch (RemoteException re) {
		            Log.e("ffmpeg4android", re.getMessage(), re);
	
				}

			}
			// Clearing the flag makes later calls log "Not invoking" until a new request sets it
			// again.
			invokeFlag = false;
		}
		else {
			Log.d("ffmpeg4android", "Not invoking");
		}
	}

	/**
	 * Returns the full ffmpeg command, or "-1" after showing dialog 100 with the reason. The
	 * checks run in order: input size, video extension, spaces in the input path, fps, time span,
	 * spaces in the start time, picture extension, then spaces in the output path. The method also
	 * updates workingFolder, outputFile and Prefs.inputFileSize.
	 */
	private String buildCommand() {

		String commandStr = "-1";
		StringBuffer command = new StringBuffer();
		
		CheckBox fastSeek = (CheckBox) findViewById(R.id.fast_checkbox);
		boolean isSpeed = fastSeek.isChecked();
		
		// get working folder
		TextView workingFolderView = (TextView) findViewById(R.id.working_folder_view);
		workingFolder = workingFolderView.getText().toString();
		// get input file name
		
		EditText inputFileName = (EditText) findViewById(R.id.input_file_name_edit);
		String inputFilePath = workingFolder +  inputFileName.getText().toString();
		
		// A size below 100 is rejected along with missing files.
		long size = FileUtils.checkIfFileExistAndNotEmptyReturnSize(inputFilePath);
		if (size < 100) { // may be also folder
            String message = getString(R.string.file_video_general_error_message);
            String formatedMessage = String.format(message, inputFilePath);
			this.setFileErrorMessage(formatedMessage);
			// Dialog 100 is removed before it is shown so that it is created again and shows the
			// new message rather than a cached one.
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		else {
			// save file size for logs
			FileUtils.writeToLocalLog("inputFile : " + inputFilePath + " size: " + size); 
			Prefs.inputFileSize = size; // for retrieve later in async on finish
		}
		
		if (!FileUtils.isValidVideoExtension(inputFilePath)) {
            String message = getString(R.string.file_video_ext_error_message);
            String formatedMessage = String.format(message, inputFilePath);
			this.setFileErrorMessage(formatedMessage);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		else if (FileUtils.isFileContainSpaces(inputFilePath)) {
            String message = getString(R.string.input_file_contains_spaces_message);
            String formatedMessage = String.format(message, inputFilePath);
			this.setFileErrorMessage(formatedMessage);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}

		String fpsEStr;
		String time_span_editStr;
		String timeStr;
		
		EditText fpsE = (EditText)findViewById(R.id.fps_edit);
		EditText time_span_edit = (EditText)findViewById(R.id.time_span_edit);
		fpsEStr = fpsE.getText().toString();
		time_span_editStr = time_span_edit.getText().toString().trim();
		
		int fpsInt = 0;
		int timeSpanInt = 0;
		// If fps fails to parse, both values stay 0 and the fps message appears. If only the time
		// span fails, fps keeps its parsed value and the time span message appears.
		try {
			fpsInt = Integer.parseInt(fpsEStr);
			timeSpanInt = Integer.parseInt(time_span_editStr);
		} catch (NumberFormatException e) {
			// left at 0, the range checks below show the message
		}
		
		if ((fpsInt > 30) || (fpsInt < 1)) {
			String message = "FPS value should be between 1 and 30";
			this.setFileErrorMessage(message);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		
		if ((timeSpanInt > 30) || (timeSpanInt < 1)) {
			String message = "Time span value should be between 1 and 30";
			this.setFileErrorMessage(message);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		
		
		// Values from 1 to 30 become a seconds-only duration. For example, 5 gives 00:00:05 and 12
		// gives 00:00:12. The range check keeps the value below 60.
		if (timeSpanInt > 9) {
			timeStr = "00:00:" + timeSpanInt;
		}
		else {
			timeStr = "00:00:0" + timeSpanInt;
		}
		
		EditText picTime = (EditText) findViewById(R.id.pic_time_select_edit);
		String picTimeStr = picTime.getText().toString().trim();
		// The start time is trimmed first, so this rejects only whitespace inside it, for example
		// "00:00 10".
		if (picTimeStr.matches("(?s).*\\s.*")) {
			String message = "Start time should not contain spaces";
			this.setFileErrorMessage(message);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		
		// In accurate mode -ss comes after -i. In fast mode it comes before -i. For example, fps
		// 2, span 5, start 00:00:10 and in.mp4 give "ffmpeg -y -i /sdcard/videokit/in.mp4 -an -r 2
		// -ss 00:00:10 -t 00:00:05" in accurate mode.
		if (isSpeed==false) {
			// slow and accurate
			command.append("ffmpeg -y -i ");
			command.append(workingFolder);
			command.append(inputFileName.getText().toString());
			command.append(" -an -r " + fpsInt + " -ss " + picTimeStr + " -t " + timeStr); 
		}
		else {
			// fast and less accurate
			command.append("ffmpeg -ss " + picTimeStr + " -y -i ");
			command.append(workingFolder);
			command.append(inputFileName.getText().toString());
			command.append(" -an -r " + fpsInt + " -t " + timeStr); 
		}
		// The output folder string is joined directly to the file name here, just as in
		// outputFilePath below.
		command.append(" " + _prefs.getOutFolder());
		EditText outputFileName = (EditText) findViewById(R.id.output_file_name_edit_pic);
		outputFile = outputFileName.getText().toString();
		String outputFilePath = _prefs.getOutFolder() + outputFile;
		
		if (!FileUtils.isValidPicExtension(outputFilePath)) {
            String message = getString(R.string.file_pic_ext_error_message);
            String formatedMessage = String.format(message, outputFilePath);
			this.setFileErrorMessage(formatedMessage);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		else if (FileUtils.isFileContainSpaces(outputFilePath)) {
            String message = getString(R.string.output_file_contains_spaces_message);
            String formatedMessage = String.format(message, outputFilePath);
			this.setFileErrorMessage(formatedMessage);
			this.removeDialog(100);
			this.showDialog(100);
			return "-1";
		}
		
		// add %03d to output file name
		String[] fileAndExt = outputFile.split("\\Q.\\E(?=[^.]*$)"); // at the last dot
        // The split happens only at the last dot. For example, "a.b.jpg" gives ["a.b", "jpg"],
        // while "pic" or "pic." gives one element, because the trailing empty string is dropped.
        String outputFileFull;
		// "pic.jpg" becomes the ffmpeg pattern pic%03d.jpg, which ffmpeg numbers pic001.jpg,
		// pic002.jpg and so on. outputFile becomes pic001.jpg for play and share. A name without
		// an extension gets .jpg.
		if (fileAndExt.length > 1) {
			outputFileFull = fileAndExt[0] + "%03d" + "." + fileAndExt[1];
			outputFile = fileAndExt[0] + "001" + "." + fileAndExt[1];
		}
		else {
			outputFileFull = fileAndExt[0] + "%03d" + ".jpg";
			outputFile = fileAndExt[0] + "001" + ".jpg";
		}

		command.append(outputFileFull);
		commandStr = command.toString();
		Log.d("ffmpeg4android", "commandStr:" + commandStr);

		return commandStr;
	}

	
	/***
	 * Shows the given working folder and input file name
	 */
	@Override
	public void setWorkingFolderAndInputFile(String workingFolder, String inputFileName) {
		// Only the views change here. buildCommand and the file-info menu action later read the
		// folder back from the view into workingFolder.
		TextView workingFolderView = (TextView) findViewById(R.id.working_folder_view);
		workingFolderView.setText(workingFolder);
		EditText inputFileNameEdit = (EditText) findViewById(R.id.input_file_name_edit);
		inputFileNameEdit.setText(inputFileName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// These item ids are the ones matched in onMenuItemSelected.
		menu.add(0, 24, 0, R.string.menu_help).setIcon(android.R.drawable.ic_menu_help);
		menu.add(1, 33, 1, R.string.menu_input_file_info).setIcon(android.R.drawable.ic_menu_info_details);	
		menu.add(2, 35, 2, R.string.show_logs).setIcon(android.R.drawable.ic_menu_view);
		menu.add(3, 4, 3, R.string.menu_about).setIcon(android.R.drawable.ic_menu_agenda);
		menu.add(4, 5, 4, R.string.menu_prefs).setIcon(android.R.drawable.ic_menu_preferences);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		

		// Every branch, including an unmatched id, returns true.
		switch (item.getItemId()) {
		case 24: // help
			this.showDialog(23);
			return true;
		case 5: // preferences
			Intent intent1 = new Intent(this, Prefs.class);
			startActivity(intent1);

			return true;
		case 4: // about
			showDialog(0);
			return true;

		case 33: // input file info
			Log.d("ffmpeg4android", "MENU_SHOW_FILE_INFO selected.");
			// get working folder
			TextView workingFolderView = (TextView) findViewById(R.id.working_folder_view);
			// The folder and input path are read from the views so that the file-info request uses
			// what is currently shown.
			workingFolder = workingFolderView.getText().toString();
			// get input file name
			EditText inputFileName = (EditText) findViewById(R.id.input_file_name_edit);
			inputFilePath = workingFolder +  inputFileName.getText().toString();

			// Both flags are set before binding. invokeFileInfoServiceFlag marks this as a
			// file-info request rather than a conversion.
			releaseService();
			stopService();
			invokeFileInfoServiceFlag = true; // distinguish between the vidkit service logic and the file info actions
			invokeFlag = true;
			startService();
			bindService();
			
			return true;
			
		case 35: // logs
			Log.d("ffmpeg4android", "show logs selected.");
			startAct(ShowFileAct.class);
			return true;
		}
		// Reached for ids not listed above.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("ffmpeg4android", "main onResume()");
		// This default is used when only endTimeStr is present in the extras.
		String startTimeStr="00:00:00";

		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
			
				// Extras carrying neither time are left in place and change nothing.
				if ((getIntent().getExtras().getString("startTimeStr") == null) && 
						(getIntent().getExtras().getString("endTimeStr") == null)) {
					Log.i("ffmpeg4android", "both times are null, probably internal picker");
				}
				else {
				
						if (getIntent().getExtras().getString("startTimeStr") != null)
							startTimeStr = getIntent().getExtras().getString("startTimeStr");
						else
							Log.w("ffmpeg4android", "startTimeStr is null, using default");
						Log.d("ffmpeg4android", "startTimeStr: " + startTimeStr);
						
						EditText picTimeEdit = (EditText) findViewById(R.id.pic_time_select_edit);
						picTimeEdit.setText(startTimeStr);
					
					if (getIntent().getExtras().getString("workingFolder") != null)
						workingFolder = getIntent().getExtras().getString("workingFolder");
					else
						Log.w("ffmpeg4android", "workingFolder is null after preview");
					if (getIntent().getExtras().getString("inputFilePath") != null)
						inputFilePath = getIntent().getExtras().getString("inputFilePath");
					else
						Log.w("ffmpeg4android", "intputFilePath is null after preview");
					// The file name is taken from inputFilePath, which keeps its earlier value
					// when the extra is missing.
					String inputFileName = FileUtils.getFileNameFromFilePath(inputFilePath);
					Log.d("ffmpeg4android", "getting folders from intent: workingFolder: " + workingFolder + 
							" inputFileName: " + inputFileName);
					setWorkingFolderAndInputFile(workingFolder, inputFileName);
					getIntent().replaceExtras((Bundle) null); // applied once, later resumes keep the user's input
				}
			} // end if getIntent().getExtras() != null
		} // end if (getIntent() != null)   
	}


	/**
	 * Starts the given activity with no extras.
	 */
	private void startAct(Class<ShowFileAct> act) {
		Intent intent = new Intent(this, act);
		Log.d("ffmpeg4android", "Starting act:" + act);
		startActivity(intent);
	}


	private void copyVidFromAssetsToSD() {
		// The sample folder path is fixed here, independent of the workingFolder field.
		String workingFolderPath = "/sdcard/videokit/";
		
		Log.i("ffmpeg4android", "workingFolderPath: " + workingFolderPath);
		// check if folder exists
		try {
			// Samples are copied only when the folder is newly created. An existing folder, even
			// an empty one, gets no copies.
			if (!FileUtils.checkIfFolderExists(workingFolderPath))
			{
				// create folder
				boolean isFolderCreated = FileUtils.createFolder(workingFolderPath);
				Log.i("ffmpeg4android",workingFolderPath + " created? " + isFolderCreated);
				if (isFolderCreated == true) {
					File destVid = new File(workingFolderPath + "in.mp4");
					File destAud = new File(workingFolderPath + "in.mp3");
	
					Log.i("ffmpeg4android", "Adding vid file at " + destVid.getAbsolutePath()); 
					Log.i("ffmpeg4android", "Adding audio file at " + destAud.getAbsolutePath()); 
					
					// open a stream to write video data: 
					// 1. read Raw file data to buffer
	
					InputStream input = getApplication().getAssets().open("in.mp4");
					BufferedOutputStream videoStream = null;
					try {
						// Each asset is copied in chunks of up to 10000 bytes until read returns
						// -1. The finally block closes both streams even if a write fails.
						byte[] buff = new byte[10000];
						videoStream = new BufferedOutputStream(new FileOutputStream(destVid), 10000); 
						int read = 0; 
						while ((read = input.read(buff)) > -1) {
							videoStream.write(buff, 0, read);
						}
	
					}
	
					finally {
						// clean and flush all the buffers 
						input.close(); 
						if (videoStream != null)
							videoStream.close();
						
					}
					
					// open a stream to write audio data: 
					// 1. read Raw file data to buffer
					 
					input = getApplication().getAssets().open("in.mp3");
					BufferedOutputStream audioStream = null;
					try {
						byte[] buff = new byte[10000];
						audioStream = new BufferedOutputStream(new FileOutputStream(destAud), 10000); 
						int read = 0; 
						while ((read = input.read(buff)) > -1) {
							audioStream.write(buff, 0, read);
						}
	
					}
	
					finally {
						// clean and flush all the buffers 
						input.close(); 
						if (audioStream != null)
							audioStream.close();
						
					}
					
					
					Log.i("ffmpeg4android", "Copy " + destVid.getAbsolutePath() + " from assets to SDCARD finished succesfully");
					Log.i("ffmpeg4android", "Copy " + destAud.getAbsolutePath() + " from assets to SDCARD finished succesfully");
					Toast.makeText(this, "Sample videos and audios created at: " + workingFolderPath, Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this, "Working folder was not created, You need SDCARD to use this app!", Toast.LENGTH_LONG).show();
				}
			}
			else { // folder exists
				Log.d("ffmpeg4android", "Working directory exists, not coping sample videos");
				Toast.makeText(this, "Sample videos located at: " + workingFolderPath, Toast.LENGTH_SHORT).show();
			}
			
			// The output folder check sits inside the same try block, so an IOException while
			// copying samples skips it.
			if (!FileUtils.checkIfFolderExists(_prefs.getOutFolder()))
			{
				// create folder
				boolean isFolderCreated = FileUtils.createFolder(_prefs.getOutFolder());
				Log.i("ffmpeg4android", _prefs.getOutFolder() + " created? " + isFolderCreated);
			}
			else {
				Log.d("ffmpeg4android", "output directory exists.");
			}	

		} catch (FileNotFoundException e) {
			// Errors are only logged, and the activity carries on without the samples.
			Log.e("ffmpeg4android", e.getMessage());
		} catch (IOException e) {
			Log.e("ffmpeg4android", e.getMessage());
		}
	}

	private void callPrevAct() {
		Log.d("ffmpeg4android", "starting preview.");
		// Passes the current input path and working folder to the preview. onResume reads them
		// back, together with the chosen times, from the returned intent's extras.
		Intent intent = new Intent(this, VideoplayerActivity.class);
		intent.putExtra("inputFilePath", inputFilePath) ;
		intent.putExtra("workingFolder", workingFolder);
		startActivity(intent);
	}


}
