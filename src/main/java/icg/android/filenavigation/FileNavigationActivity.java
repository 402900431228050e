/*
 * Builds its whole layout in code: a menu bar at the top, a one-line path label below it, and a
 * scrolling column of rows below that. currentDirectory holds the folder on screen. showDirectory
 * rebuilds every row from that folder, and each row carries a Runnable that either moves to
 * another folder or returns the chosen file. The back key climbs one level, as the ".." row does,
 * and finishes with RESULT_CANCELED once no readable parent is left.
 */
package icg.android.filenavigation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the device storage to choose a file. Extra PATH_ENTRY_POINT: the public directory to
 * start in (as Environment.DIRECTORY_DOWNLOADS); without it the storage root.
 * A tap on a folder opens it, ".." goes up; a tap on a file returns RESULT_OK with its absolute
 * path in "SELECTED_FILE". Closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class FileNavigationActivity extends Hilt_FileNavigationActivity implements OnMenuSelectedListener {

	private TextView pathView;
	private LinearLayout filesLayout;
	private File currentDirectory;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(0xFFF2F2F2);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		MainMenuBase mainMenu = new MainMenuBase(this, null);
		// The menu needs an id so the path label can be placed BELOW it; without one, the
		// RelativeLayout rule has nothing to refer to.
		mainMenu.setId(View.generateViewId());
		mainMenu.setTitle(MsgCloud.getMessage("Select"));
		mainMenu.setOnMenuSelectedListener(this);
		// The height depends on isDoubleMenuMode: the vertical-mode height when it is set,
		// otherwise the ordinary menu height.
		root.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
		mainMenu.initializeSize();

		int padding = ScreenHelper.getScaled(20);
		pathView = new TextView(this);
		pathView.setId(View.generateViewId());
		pathView.setTextColor(0xFF444444);
		pathView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		pathView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		pathView.setPadding(padding, padding, padding, padding);
		pathView.setSingleLine(true);
		// Ellipsizing at the start keeps the deepest folder name visible when the path is too long
		// for one line.
		pathView.setEllipsize(TextUtils.TruncateAt.START);
		RelativeLayout.LayoutParams pathParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pathParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
		root.addView(pathView, pathParams);

		ScrollView scrollView = new ScrollView(this);
		filesLayout = new LinearLayout(this);
		filesLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(filesLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollParams.addRule(RelativeLayout.BELOW, pathView.getId());
		root.addView(scrollView, scrollParams);

		String entryPoint = getIntent().getStringExtra("PATH_ENTRY_POINT");
		File start = entryPoint == null || entryPoint.isEmpty()
				? Environment.getExternalStorageDirectory()
				: Environment.getExternalStoragePublicDirectory(entryPoint);
		// Falls back to the storage root when the public directory is null or is not a directory,
		// for example when the entry-point name is unknown.
		if (start == null || !start.isDirectory())
			start = Environment.getExternalStorageDirectory();
		showDirectory(start);
	}

	private void showDirectory(File directory) {
		currentDirectory = directory;
		pathView.setText(directory.getAbsolutePath());
		filesLayout.removeAllViews();

		// At the filesystem root getParentFile is null, so there is no ".." row; an unreadable
		// parent is left out too.
		File parent = directory.getParentFile();
		if (parent != null && parent.canRead())
			addRow("..", true, () -> showDirectory(parent));

		// listFiles gives null when the folder can't be listed; that becomes an empty list, so
		// only the ".." row, if any, is shown.
		File[] files = directory.listFiles();
		List<File> entries = files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
		// Folders sort before files, then names compare ignoring case. For example, folders b and
		// Docs with files Z.pdf and a.txt show as "b/", "Docs/", "a.txt", "Z.pdf".
		entries.sort((a, b) -> {
			if (a.isDirectory() != b.isDirectory())
				return a.isDirectory() ? -1 : 1;
			return a.getName().compareToIgnoreCase(b.getName());
		});
		for (File file : entries) {
			// Hidden entries get no row at all.
			if (file.isHidden())
				continue;
			if (file.isDirectory())
				addRow(file.getName() + "/", true, () -> showDirectory(file));
			else
				addRow(file.getName(), false, () -> selectFile(file));
		}
	}

	private void addRow(String text, boolean isDirectory, Runnable onClick) {
		TextView row = new TextView(this);
		row.setText(text);
		row.setTextColor(isDirectory ? 0xFF2980B9 : Color.BLACK);
		row.setTypeface(CustomTypeFace.getSegoeTypeface());
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setSingleLine(true);
		// Middle ellipsizing keeps both the start of a long name and its extension visible.
		row.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		int padding = ScreenHelper.getScaled(20);
		row.setPadding(padding, 0, padding, 0);
		row.setBackgroundColor(Color.WHITE);
		row.setOnClickListener(v -> onClick.run());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(64));
		// The one-pixel gap lets the grey root background show between the white rows as a divider
		// line.
		params.bottomMargin = 1;
		filesLayout.addView(row, params);
	}

	private void selectFile(File file) {
		Intent data = new Intent();
		data.putExtra("SELECTED_FILE", file.getAbsolutePath());
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		// Both the CLOSE and CANCEL ids leave with RESULT_CANCELED; any other option is ignored.
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// currentDirectory is null only before the first showDirectory; in that case, or with no
		// readable parent, back leaves the screen instead of climbing.
		File parent = currentDirectory == null ? null : currentDirectory.getParentFile();
		if (parent != null && parent.canRead())
			showDirectory(parent);
		else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}
}
