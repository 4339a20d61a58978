/*
 * Receives the input path and working folder as intent extras and passes both back unchanged with
 * the chosen time, then closes itself.
 */
package com.pelmetia.vid_snaps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

/***
 * Plays the input file; the button hands the current position back to ImageWiz as the start time
 */
public class VideoplayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		final String inputFilePath = getIntent().getStringExtra("inputFilePath");
		final VideoView videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(inputFilePath);
		videoView.start();

		Button pickTimeButton = (Button) findViewById(R.id.pick_time_button);
		pickTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer division drops the fraction, so 2500 ms becomes 2 seconds.
				int seconds = videoView.getCurrentPosition() / 1000;
				// Example: 3725 seconds gives 01:02:05. Hours do not wrap, so 100 hours or more
				// print three digits.
				String startTimeStr = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
				Log.d("ffmpeg4android", "picked startTimeStr: " + startTimeStr);
				Intent intent = new Intent(VideoplayerActivity.this, ImageWiz.class);
				// Clears the activities above an existing ImageWiz so the back stack does not
				// grow.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("startTimeStr", startTimeStr);
				intent.putExtra("workingFolder", getIntent().getStringExtra("workingFolder"));
				intent.putExtra("inputFilePath", inputFilePath);
				startActivity(intent);
				// Finishing keeps the back button from returning to the player.
				finish();
			}
		});
	}
}
