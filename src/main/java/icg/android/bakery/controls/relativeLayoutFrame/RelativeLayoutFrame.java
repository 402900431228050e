/*
 * Gives the bakery's frames a RelativeLayout that is placed in its parent by margins and an
 * explicit size, and that creates child controls on request. setLayout writes width, height,
 * leftMargin and topMargin into RelativeLayout.LayoutParams and stores the size in frameWidth and
 * frameHeight, which the getters return. Each add method builds a control with the frame's context
 * and passes it through addCustomView. That gives it wrap-content params when it has none, so a
 * control is added first and positioned later by its own setLayout.
 */
package icg.android.bakery.controls.relativeLayoutFrame;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomCheckbox;
import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomImageView;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomNumericTextBox;
import icg.android.bakery.controls.custom.CustomTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.ICustomLayout;

/**
 * Base of the bakery's frames and panels: a RelativeLayout placed in its parent by the rectangle
 * it takes, which creates its drawn controls (add...) and places each one with setLayout.
 */
public class RelativeLayoutFrame extends RelativeLayout implements ICustomLayout {

	/**
	 * Size last given to setLayout; both stay 0 until setLayout runs, whatever size Android
	 * measures for the view.
	 */
	private int frameWidth;
	private int frameHeight;

	public RelativeLayoutFrame(Context context) {
		super(context);
		// Starting with RelativeLayout params lets setLayout reuse and update this object rather
		// than replace it.
		setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Places the frame at (left, top) with that size, in its parent's coordinates.
	 */
	public void setLayout(int left, int top, int width, int height) {
		ViewGroup.LayoutParams current = getLayoutParams();
		// The current params are reused when they are RelativeLayout ones, keeping any rules
		// already on them; when they are null or of another type, a fresh object with no rules is
		// made.
		RelativeLayout.LayoutParams params = current instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) current
				: new RelativeLayout.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		// Position is given as margins from the parent's top-left corner: setLayout(20, 60, 300,
		// 200) puts the frame 20 px right and 60 px down, 300 by 200 in size.
		params.leftMargin = left;
		params.topMargin = top;
		setLayoutParams(params);
		frameWidth = width;
		frameHeight = height;
	}

	@Override
	public void setLayout(Rect bounds) {
		// Rect.width() and height() are right minus left and bottom minus top, so Rect(10, 20,
		// 110, 70) becomes setLayout(10, 20, 100, 50).
		setLayout(bounds.left, bounds.top, bounds.width(), bounds.height());
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the frame's space in the parent's layout, unlike GONE.
		setVisibility(INVISIBLE);
	}

	public boolean isVisible() {
		// False for both INVISIBLE and GONE.
		return getVisibility() == VISIBLE;
	}

	public int getFrameWidth() {
		return frameWidth;
	}

	public int getFrameHeight() {
		return frameHeight;
	}

	/**
	 * Adds a view created elsewhere; it is placed later with its own setLayout.
	 */
	public void addCustomView(View view) {
		// Params are set only when the view has none, so params a caller set earlier, margins
		// included, are kept.
		if (view.getLayoutParams() == null)
			view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(view);
	}

	public CustomButton addCustomButton() {
		CustomButton view = new CustomButton(getContext());
		addCustomView(view);
		return view;
	}

	public CustomLabelView addCustomLabelView() {
		CustomLabelView view = new CustomLabelView(getContext());
		addCustomView(view);
		return view;
	}

	public CustomTextBox addCustomTextBox() {
		CustomTextBox view = new CustomTextBox(getContext());
		addCustomView(view);
		return view;
	}

	public CustomNumericTextBox addCustomNumericTextBox() {
		CustomNumericTextBox view = new CustomNumericTextBox(getContext());
		addCustomView(view);
		return view;
	}

	public CustomCheckbox addCustomCheckBox() {
		CustomCheckbox view = new CustomCheckbox(getContext());
		addCustomView(view);
		return view;
	}

	public CustomImageButton addCustomImageButton() {
		CustomImageButton view = new CustomImageButton(getContext());
		addCustomView(view);
		return view;
	}

	public CustomImageView addCustomImageView() {
		CustomImageView view = new CustomImageView(getContext());
		addCustomView(view);
		return view;
	}

	public CustomTextButton addCustomTextButton() {
		CustomTextButton view = new CustomTextButton(getContext());
		addCustomView(view);
		return view;
	}

	public CustomLine addCustomLine() {
		CustomLine view = new CustomLine(getContext());
		addCustomView(view);
		return view;
	}

	/**
	 * A panel with that fill and border colour.
	 */
	public CustomBackground addCustomBackground(int backColor, int borderColor) {
		// Unlike the other add methods this one applies its colours before adding the panel; it
		// still needs setLayout for a position and size.
		CustomBackground view = new CustomBackground(getContext());
		view.setBackColor(backColor);
		view.setBorderColor(borderColor);
		addCustomView(view);
		return view;
	}
}
