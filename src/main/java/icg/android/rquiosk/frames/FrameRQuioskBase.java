package icg.android.rquiosk.frames;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.controls.textview.CustomTextView;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;

/**
 * What the frames of the RFID kiosk share: the configuration, the listener their actions go to,
 * a vertical column for their views and the styles of their texts. The layouts of the frames only
 * list their views; each frame places them.
 */
public abstract class FrameRQuioskBase extends LinearLayout {

	public static final int TEXT_COLOR = 0xFF323232;
	public static final int SECONDARY_TEXT_COLOR = 0xFF808080;

	protected IConfiguration configuration;
	protected OnKioskFrameListener listener;

	public FrameRQuioskBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		this.configuration = configuration;
		this.listener = listener;
		refreshLanguage();
	}

	/** Writes the fixed texts again in the current language. */
	public abstract void refreshLanguage();

	/** Reports an action of the frame with its data. */
	protected void sendAction(int action, Object data) {
		if (listener != null)
			listener.onFrameAction(action, data);
	}

	/** Takes the views out of the place the layout gave them, to place them again. */
	protected static void detach(View... views) {
		for (View view : views) {
			if (view.getParent() instanceof ViewGroup)
				((ViewGroup) view.getParent()).removeView(view);
		}
	}

	/** Adds the view to the column, its full width, with a top margin in reference units. */
	protected void addRow(View view, int topMargin) {
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(topMargin);
		addView(view, params);
	}

	/** A row holding the label at the start and the value at the end. */
	protected LinearLayout pair(TextView label, TextView value) {
		detach(label, value);
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		value.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		row.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(value, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	/**
	 * Places a message frame's views: its title, its picture (of the given size in reference
	 * units, above the title when imageFirst) and its subtitle, one under the other.
	 */
	protected void arrangeMessage(CustomTextView title, ImageView image, CustomTextView subtitle, int imageSize, boolean imageFirst) {
		detach(title, image, subtitle);
		removeAllViews();
		style(title, 32, true, TEXT_COLOR);
		style(subtitle, 24, false, SECONDARY_TEXT_COLOR);
		int size = ScreenHelper.getScaled(imageSize);
		LayoutParams imageParams = new LayoutParams(size, size);
		imageParams.topMargin = ScreenHelper.getScaled(imageFirst ? 60 : 40);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (imageFirst) {
			addView(image, imageParams);
			addRow(title, 40);
		} else {
			addRow(title, 40);
			addView(image, imageParams);
		}
		addRow(subtitle, imageFirst ? 20 : 40);
	}

	/** Size in reference units, bold or regular, centred unless the caller aligns it again. */
	protected static void style(CustomTextView view, int size, boolean bold, int color) {
		view.setTextSize(size);
		Typeface typeface = bold ? CustomTypeFace.getPoppinsBoldTypeFace() : CustomTypeFace.getPoppinsRegularTypeFace();
		if (typeface != null)
			view.setTypeface(typeface);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
	}
}
