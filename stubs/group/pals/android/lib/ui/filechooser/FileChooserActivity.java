/*
 * Stand-in for android-filechooser's FileChooserActivity (not served by any registry):
 * lists the folders and the files matching "regex_filename_filter" under "rootpath";
 * tapping a folder opens it, tapping a file returns its file: URI as the result.
 */
package group.pals.android.lib.ui.filechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

public class FileChooserActivity extends ListActivity {

	private File[] files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFolder((File) getIntent().getParcelableExtra("rootpath"));
	}

	private void showFolder(File folder) {
		final String filter = getIntent().getStringExtra("regex_filename_filter");
		files = folder.listFiles(f -> f.isDirectory() || f.getName().matches(filter));
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++)
			names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
		setTitle(folder.getPath());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = files[position];
		if (file.isDirectory())
			showFolder(file);
		else {
			setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			finish();
		}
	}
}
