/*
 * Lays out a popup as a RelativeLayout with a title at top left, a Close button at top right and,
 * below the title, a vertical layout that subclasses fill through addRow. The popup starts hidden;
 * show makes it visible and draws it above its siblings, and Close calls hide. Labels and buttons
 * come from one text style, and a non-zero background colour is what makes a view a button.
 */
package icg.android.posList.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A popup of the terminal list that configures one thing of the terminal: a title, its rows and
 * a Close button.
 */
abstract class ConfigurationPopupBase extends RelativeLayout {

	protected final LinearLayout rowsLayout;
	private final TextView titleView;

	ConfigurationPopupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFF7F7F7);
		// Because the popup is clickable, it takes touches on its empty areas instead of passing
		// them to the views beneath it.
		setClickable(true);
		int margin = ScreenHelper.getScaled(20);

		titleView = createText(context, "", 0xFF444444, 0);
		// The title needs an id so that the rows layout can be placed BELOW it.
		titleView.setId(View.generateViewId());
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(50));
		titleParams.setMargins(margin, margin, 0, 0);
		addView(titleView, titleParams);

		TextView closeButton = createText(context, MsgCloud.getMessage("Close"), Color.WHITE, 0xFF707070);
		closeButton.setOnClickListener(view -> hide());
		LayoutParams closeParams = new LayoutParams(ScreenHelper.getScaled(140), ScreenHelper.getScaled(46));
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		closeParams.setMargins(0, margin, margin, 0);
		addView(closeButton, closeParams);

		rowsLayout = new LinearLayout(context);
		rowsLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams rowsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowsParams.addRule(BELOW, titleView.getId());
		rowsParams.setMargins(margin, ScreenHelper.getScaled(10), margin, margin);
		addView(rowsLayout, rowsParams);

		// The popup stays hidden until show is called.
		setVisibility(View.GONE);
	}

	protected void setTitle(String title) {
		titleView.setText(title);
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// bringToFront moves the popup to the top of its parent's children, so it draws over
		// siblings that were added after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** A row: a text and, when given, buttons after it. */
	protected LinearLayout addRow(String text, TextView... buttons) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		TextView label = createText(getContext(), text, 0xFF555555, 0);
		// A width of 0 with a weight of 1 gives the label all the width that the fixed 120-wide
		// buttons leave over.
		row.addView(label, new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(50), 1));
		for (TextView button : buttons) {
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ScreenHelper.getScaled(120), ScreenHelper.getScaled(44));
			buttonParams.setMargins(ScreenHelper.getScaled(8), 0, 0, 0);
			row.addView(button, buttonParams);
		}
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowParams.setMargins(0, ScreenHelper.getScaled(4), 0, ScreenHelper.getScaled(4));
		rowsLayout.addView(row, rowParams);
		return row;
	}

	protected TextView createButton(String caption, int color) {
		return createText(getContext(), caption, Color.WHITE, color);
	}

	private static TextView createText(Context context, String text, int textColor, int backgroundColor) {
		TextView view = new TextView(context);
		view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
		view.setTextColor(textColor);
		// A backgroundColor of 0 marks a label, which gets no background and is only centred
		// vertically; any other value makes a button with centred text.
		view.setGravity(backgroundColor != 0 ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
		if (backgroundColor != 0)
			view.setBackgroundColor(backgroundColor);
		// Null text is shown as empty.
		view.setText(text == null ? "" : text);
		return view;
	}
}
