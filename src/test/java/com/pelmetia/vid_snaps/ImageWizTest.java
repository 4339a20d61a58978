/*
 * Robolectric tests that start the app from its launcher entry and drive the wizard through its
 * buttons and menu. They check files under /sdcard/videokit, toasts, dialogs and the intents the
 * wizard starts. setUp wipes that folder, resets static state and binds FfmpegService to a real
 * service binder, so conversions start an actual ffmpeg process and need an ffmpeg program on the
 * machine. Each test uses the same order: launch, act, then waitForFfmpeg until the job reports
 * back.
 */
package com.pelmetia.vid_snaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.netcompss.ffmpeg4android.FfmpegService;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageWizTest {

	private static final String VIDEOKIT = "/sdcard/videokit/";
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		deleteTree(new File(VIDEOKIT));
		// Static fields are reset so every test begins as a fresh app start would.
		BaseWizard.workingFolder = null;
		Prefs.transcodingIsRunning = false;
		// bindService then delivers this binder to onServiceConnected, so the wizard gets a
		// working FfmpegBridge.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FfmpegService.class),
				Robolectric.setupService(FfmpegService.class).onBind(null));
	}

	@Test
	public void launchCopiesSamplesAndShowsFolders() throws Exception {
		ImageWiz wiz = launch();
		// On launch, the sample assets are copied byte for byte into the working folder.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/in.mp4")), Files.readAllBytes(Paths.get(VIDEOKIT + "in.mp4")));
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/in.mp3")), Files.readAllBytes(Paths.get(VIDEOKIT + "in.mp3")));
		assertTrue(new File(VIDEOKIT + "out/").isDirectory());
		assertEquals(VIDEOKIT, text(wiz, R.id.working_folder_view));
		assertEquals(VIDEOKIT + "out/", text(wiz, R.id.output_folder_view));
	}

	@Test
	public void launchWhileTranscodingFinishes() throws Exception {
		Prefs.transcodingIsRunning = true;
		// A launch while a job is marked as running ends the activity at once and shows a toast.
		assertTrue(launch().isFinishing());
		assertEquals(app.getString(R.string.trascoding_running_background_message), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void advancedToggleShowsAndHidesFields() throws Exception {
		ImageWiz wiz = launch();
		wiz.findViewById(R.id.toggleAdvacedButton1).performClick();
		// One click shows the fps and time span fields, and a second click hides them again.
		assertEquals(View.VISIBLE, wiz.findViewById(R.id.fps_edit).getVisibility());
		assertEquals(View.VISIBLE, wiz.findViewById(R.id.time_span_edit).getVisibility());
		wiz.findViewById(R.id.toggleAdvacedButton1).performClick();
		assertEquals(View.GONE, wiz.findViewById(R.id.fps_view).getVisibility());
		assertEquals(View.GONE, wiz.findViewById(R.id.time_span_view).getVisibility());
	}

	@Test
	public void convertSavesPictures() throws Exception {
		ImageWiz wiz = launch();
		// Example: 2 frames a second over a 2-second span gives 4 pictures. The name day.1.jpg
		// becomes the pattern day.1%03d.jpg, so the files are day.1001.jpg to day.1004.jpg and no
		// day.1005.jpg exists.
		setText(wiz, R.id.pic_time_select_edit, "00:00:01");
		setText(wiz, R.id.fps_edit, "2");
		setText(wiz, R.id.time_span_edit, "2");
		setText(wiz, R.id.output_file_name_edit_pic, "day.1.jpg");
		wiz.findViewById(R.id.convert_button_reen).performClick();
		// The button is disabled while the job runs and enabled again by onTranscodeFinished.
		assertFalse(wiz.findViewById(R.id.convert_button_reen).isEnabled());
		waitForFfmpeg();
		for (int i = 1; i <= 4; i++)
			assertTrue(new File(VIDEOKIT + "out/day.100" + i + ".jpg").length() > 0);
		assertFalse(new File(VIDEOKIT + "out/day.1005.jpg").exists());
		assertTrue(wiz.findViewById(R.id.convert_button_reen).isEnabled());
		assertTrue(wiz.findViewById(R.id.play_button_reen).isEnabled());
		assertTrue(wiz.findViewById(R.id.share_button_comp).isEnabled());
		// The local log records the whole command; the time span 2 appears as -t 00:00:02.
		assertTrue(new String(Files.readAllBytes(Paths.get(VIDEOKIT + "local.log"))).contains(
				"command: ffmpeg -y -i /sdcard/videokit/in.mp4 -an -r 2 -ss 00:00:01 -t 00:00:02 /sdcard/videokit/out/day.1%03d.jpg"));
	}

	@Test
	public void playAndShareSendTheFirstPicture() throws Exception {
		ImageWiz wiz = convert(launch());
		// With the default output name the first picture is pic001.jpg, and both play and share
		// target it.
		Uri picture = Uri.parse("file:///sdcard/videokit/out/pic001.jpg");
		wiz.findViewById(R.id.play_button_reen).performClick();
		Intent play = shadowOf(wiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(picture, play.getData());
		assertEquals("image/*", play.getType());
		wiz.findViewById(R.id.share_button_comp).performClick();
		Intent chooser = shadowOf(wiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(picture, send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void convertRefusalsShowDialogAndRunNothing() throws Exception {
		ImageWiz wiz = launch();
		// 200 zero bytes make the file non-empty, so only its extension is refused.
		Files.write(Paths.get(VIDEOKIT + "in.txt"), new byte[200]);
		Files.copy(Paths.get(VIDEOKIT + "in.mp4"), Paths.get(VIDEOKIT + "a b.mp4"));
		// Each case breaks exactly one field, so the message shows which check refused it. An
		// empty or non-numeric value counts as out of range.
		String[][] cases = { // input, fps, time span, start time, output, message
				{ "nope.mp4", "1", "1", "0", "p.jpg", "Input file /sdcard/videokit/nope.mp4 is missing or empty." },
				{ "in.txt", "1", "1", "0", "p.jpg", "Input file /sdcard/videokit/in.txt is not a supported video." },
				{ "a b.mp4", "1", "1", "0", "p.jpg", "Input file /sdcard/videokit/a b.mp4 should not contain spaces." },
				{ "in.mp4", "31", "1", "0", "p.jpg", "FPS value should be between 1 and 30" },
				{ "in.mp4", "", "1", "0", "p.jpg", "FPS value should be between 1 and 30" },
				{ "in.mp4", "1", "0", "0", "p.jpg", "Time span value should be between 1 and 30" },
				{ "in.mp4", "1", "x", "0", "p.jpg", "Time span value should be between 1 and 30" },
				{ "in.mp4", "1", "1", "0 1", "p.jpg", "Start time should not contain spaces" },
				{ "in.mp4", "1", "1", "0", "p.gif", "Output file /sdcard/videokit/out/p.gif should end with jpg, jpeg, png or bmp." },
				{ "in.mp4", "1", "1", "0", "p q.jpg", "Output file /sdcard/videokit/out/p q.jpg should not contain spaces." } };
		// The field order matches the first five columns of each case.
		int[] fields = { R.id.input_file_name_edit, R.id.fps_edit, R.id.time_span_edit, R.id.pic_time_select_edit, R.id.output_file_name_edit_pic };
		for (String[] c : cases) {
			for (int i = 0; i < fields.length; i++)
				setText(wiz, fields[i], c[i]);
			wiz.findViewById(R.id.convert_button_reen).performClick();
			assertEquals(c[5], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		}
		assertTrue(wiz.findViewById(R.id.convert_button_reen).isEnabled());
		// No refusal may start the service.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void selectWithInternalChooser() throws Exception {
		ImageWiz wiz = launch();
		new File(VIDEOKIT + "clips").mkdir();
		Files.copy(Paths.get(VIDEOKIT + "in.mp4"), Paths.get(VIDEOKIT + "clips/clip.mp4"));
		wiz.findViewById(R.id.select_button_reen).performClick();
		Intent pick = shadowOf(wiz).getNextStartedActivity();
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, pick).setup().get();
		// Folders are listed with a trailing slash, so "clips/" opens the folder and "clip.mp4"
		// returns the file.
		clickItem(chooser, "clips/");
		clickItem(chooser, "clip.mp4");
		shadowOf(wiz).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals(VIDEOKIT + "clips/", text(wiz, R.id.working_folder_view));
		assertEquals("clip.mp4", text(wiz, R.id.input_file_name_edit));
		BaseWizard.workingFolder = null; // the app starts again
		ImageWiz next = launch();
		next.findViewById(R.id.select_button_reen).performClick();
		// The folder picked before is expected as the root even though workingFolder was cleared;
		// File drops the trailing slash.
		File root = shadowOf(next).getNextStartedActivity().getParcelableExtra("rootpath");
		assertEquals(VIDEOKIT + "clips", root.getPath());
	}

	@Test
	public void selectWithAndroidPicker() throws Exception {
		// Set before launch, so the select button starts Android's picker instead of the internal
		// chooser.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("androidSelector", true).commit();
		ImageWiz wiz = launch();
		wiz.findViewById(R.id.select_button_reen).performClick();
		Intent pick = shadowOf(wiz).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
		// Inserting a row gives a content: URI, so the result goes through the media store lookup
		// in onActivityResult.
		Uri video = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
		shadowOf(wiz).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(video));
		// Robolectric's media provider keeps the video under its own Movies folder
		assertTrue(text(wiz, R.id.working_folder_view).endsWith("/Movies/"));
		// The pattern allows extra characters between clip and .mp4 in the stored name.
		assertTrue(text(wiz, R.id.input_file_name_edit).matches("clip.*\\.mp4"));
	}

	@Test
	public void previewHandsTheStartTimeBack() throws Exception {
		ImageWiz wiz = launch();
		wiz.findViewById(R.id.prev_button1).performClick();
		VideoplayerActivity player = Robolectric.buildActivity(VideoplayerActivity.class, shadowOf(wiz).getNextStartedActivity()).setup().get();
		VideoView videoView = player.findViewById(R.id.video_view);
		assertEquals(VIDEOKIT + "in.mp4", shadowOf(videoView).getVideoPath());
		// 2500 ms is cut to 2 seconds, hence 00:00:02 below.
		videoView.seekTo(2500);
		player.findViewById(R.id.pick_time_button).performClick();
		assertTrue(player.isFinishing());
		// A new ImageWiz is built from the intent the player started, as the system would deliver
		// it.
		ActivityController<ImageWiz> controller = Robolectric.buildActivity(ImageWiz.class, shadowOf(player).getNextStartedActivity()).setup();
		ImageWiz back = controller.get();
		assertEquals("00:00:02", text(back, R.id.pic_time_select_edit));
		assertEquals(VIDEOKIT, text(back, R.id.working_folder_view));
		assertEquals("in.mp4", text(back, R.id.input_file_name_edit));
		setText(back, R.id.pic_time_select_edit, "00:00:03"); // the user's edit outlives a pause
		controller.pause().resume();
		assertEquals("00:00:03", text(back, R.id.pic_time_select_edit));
	}

	@Test
	public void helpAndAboutDialogs() throws Exception {
		ImageWiz wiz = launch();
		shadowOf(wiz).clickMenuItem(24);
		assertEquals(app.getString(R.string.help_text), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		shadowOf(wiz).clickMenuItem(4);
		assertEquals(app.getString(R.string.about_text), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void inputFileInfoShowsTheStreams() throws Exception {
		ImageWiz wiz = launch();
		shadowOf(wiz).clickMenuItem(33);
		waitForFfmpeg();
		String shown = showFile(shadowOf(wiz).getNextStartedActivity());
		// The stream lines can only come from ffmpeg's own output in its log, which is shown after
		// the local log.
		assertTrue(shown, shown.contains("Stream #0:0") && shown.contains("Video: h264"));
	}

	@Test
	public void showLogsAfterConvert() throws Exception {
		ImageWiz wiz = convert(launch());
		shadowOf(wiz).clickMenuItem(35);
		String shown = showFile(shadowOf(wiz).getNextStartedActivity());
		// The local log is shown first, so the text opens with the logged command.
		assertTrue(shown, shown.startsWith("command: ffmpeg -y -i /sdcard/videokit/in.mp4"));
		assertTrue(shown, shown.contains("Output #0, image2, to '/sdcard/videokit/out/pic%03d.jpg'"));
	}

	@Test
	public void preferencesTakeEffect() throws Exception {
		ImageWiz wiz = launch();
		shadowOf(wiz).clickMenuItem(5);
		// The preference screen is built from the intent that the menu click started.
		Prefs prefs = Robolectric.buildActivity(Prefs.class, shadowOf(wiz).getNextStartedActivity()).setup().get();
		EditTextPreference outFolder = (EditTextPreference) prefs.findPreference("outFolder");
		assertEquals(VIDEOKIT + "out/", outFolder.getText());
		// setText saves the value, so the next launch reads the new folder.
		outFolder.setText(VIDEOKIT + "mine/");
		((CheckBoxPreference) prefs.findPreference("androidSelector")).setChecked(true);
		ImageWiz next = launch();
		assertEquals(VIDEOKIT + "mine/", text(next, R.id.output_folder_view));
		next.findViewById(R.id.select_button_reen).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(next).getNextStartedActivity().getAction());
		convert(next);
		assertTrue(new File(VIDEOKIT + "mine/pic001.jpg").length() > 0);
	}

	/** Starts the app as a launcher does, from the manifest's launcher entry */
	private ImageWiz launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Finding the launcher from the manifest also checks that it is ImageWiz, because the cast
		// below fails otherwise.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (ImageWiz) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	private ImageWiz convert(ImageWiz wiz) throws InterruptedException {
		wiz.findViewById(R.id.convert_button_reen).performClick();
		waitForFfmpeg();
		return wiz;
	}

	/** Idles the main looper until TranscodeBackground has reported back */
	private void waitForFfmpeg() throws InterruptedException {
		// The first idle runs pending main-thread work, such as the service connection that starts
		// the job. The loop then polls up to 300 times at 100 ms, about 30 seconds, idling each
		// time so onPostExecute can run and clear the flag.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; Prefs.transcodingIsRunning && i < 300; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private String showFile(Intent intent) {
		assertEquals(ShowFileAct.class.getName(), intent.getComponent().getClassName());
		return text(Robolectric.buildActivity(ShowFileAct.class, intent).setup().get(), R.id.file_text);
	}

	private void clickItem(FileChooserActivity chooser, String name) {
		ListView list = chooser.getListView();
		// Clicks every item whose label equals the name; labels are unique within a folder.
		for (int i = 0; i < list.getCount(); i++)
			if (name.equals(list.getItemAtPosition(i)))
				shadowOf(list).performItemClick(i);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static void deleteTree(File file) {
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		// Deleted after its children because a non-empty folder cannot be deleted.
		file.delete();
	}
}
