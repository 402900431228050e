package icg.android.customSelections;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.textview.CustomTextView;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The screen the list and selection activities share: the menu with the title and Close at the
 * top, and below it one row for each record. A row with an action is shown as a link and runs it
 * when touched; a row without one only shows its text. A message box over them tells what failed.
 */
public class SelectionListView extends RelativeLayout {

	private final MainMenuBase mainMenu;
	private final LinearLayout rowsLayout;
	private final MessageBox messageBox;

	public SelectionListView(Context context) {
		super(context);
		setBackgroundColor(0xFFF2F2F2);

		mainMenu = new MainMenuBase(context, null);
		mainMenu.setId(View.generateViewId());
		addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT));
		mainMenu.initializeSize();

		ScrollView scrollView = new ScrollView(context);
		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(rowsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		scrollParams.addRule(RelativeLayout.BELOW, mainMenu.getId());
		scrollParams.topMargin = ScreenHelper.getScaled(10);
		addView(scrollView, scrollParams);

		messageBox = new MessageBox(context, null);
		addView(messageBox, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
	}

	public MainMenuBase getMainMenu() {
		return mainMenu;
	}

	public void setTitle(String title) {
		mainMenu.setTitle(title);
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		mainMenu.setOnMenuSelectedListener(listener);
	}

	public void clear() {
		rowsLayout.removeAllViews();
	}

	/** Adds a row at the end; onClick null gives a row that only shows its text. */
	public void addRow(String text, Runnable onClick) {
		CustomTextView row = new CustomTextView(getContext());
		row.setText(text == null ? "" : text);
		row.setTextColor(onClick != null ? 0xFF2980B9 : 0xFF444444);
		row.setTypeface(CustomTypeFace.getSegoeTypeface());
		row.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setSingleLine(true);
		row.setEllipsize(TextUtils.TruncateAt.END);
		int padding = ScreenHelper.getScaled(20);
		row.setPadding(padding, 0, padding, 0);
		row.setBackgroundColor(Color.WHITE);
		if (onClick != null)
			row.setOnClickListener(v -> onClick.run());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(64));
		params.bottomMargin = 1;
		rowsLayout.addView(row, params);
	}

	public void showError(String message) {
		messageBox.show(MsgCloud.getMessage("Error"), message == null ? "" : message);
		messageBox.bringToFront();
	}
}
