package icg.android.gatewayPayment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Common part of the frames of the card payment screen: a panel under the menu that the screen
 * shows one at a time (show, hide), with the captions and the options to choose from that the
 * frames put in it.
 */
abstract class GatewayFrameBase extends LinearLayout {

	protected static final int CAPTION_COLOR = 0xFF777777;
	protected static final int TEXT_COLOR = 0xFF333333;
	protected static final int ERROR_COLOR = 0xFFC62828;
	private static final int OPTION_COLOR = 0xFFFFFFFF;
	private static final int OPTION_SELECTED_COLOR = 0xFFB3E0F2;

	GatewayFrameBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = ScreenHelper.getScaled(30);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFF4F4F4);
		setVisibility(View.GONE);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/** A centred text of the given (unscaled) size, added at the end of the frame. */
	protected TextView addText(String text, int size, int color) {
		TextView view = createText(getContext(), text, size, color);
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	static TextView createText(Context context, String text, int size, int color) {
		TextView view = new TextView(context);
		view.setText(text == null ? "" : text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		return view;
	}

	/** A touchable option (a button of the frame) added to the given container. */
	protected TextView addOption(ViewGroup container, String caption, View.OnClickListener onClick) {
		TextView option = createText(getContext(), caption, 26, TEXT_COLOR);
		int padding = ScreenHelper.getScaled(16);
		option.setPadding(padding, padding, padding, padding);
		option.setOnClickListener(onClick);
		markSelected(option, false);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(10);
		container.addView(option, params);
		return option;
	}

	protected void markSelected(View option, boolean selected) {
		GradientDrawable background = new GradientDrawable();
		background.setColor(selected ? OPTION_SELECTED_COLOR : OPTION_COLOR);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(1)), 0xFFBBBBBB);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		option.setBackground(background);
		option.setSelected(selected);
	}
}
