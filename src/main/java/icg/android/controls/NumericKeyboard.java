/*
 * Draws a four-by-four grid of soft keys and reports each completed tap. The keys are built once
 * in the constructor in a fixed order that calculateKeys relies on by index, and setSize,
 * setButtonsSize, setDefaultLayout and onSizeChanged recompute their bounds. onDraw paints each
 * key from those bounds and colours the pushed one. onTouchEvent tracks the key under the finger
 * from down to up and sends that key's value to the listener only when the finger lifts on the
 * same key.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * The numeric soft keyboard that sits at the bottom right of the screens, under the keyboard
 * popup. Four columns:
 *   7 8 9 DEL
 *   4 5 6 x
 *   1 2 3 INTRO
 *   0 0 . INTRO
 * Each pushed key is sent to the OnSoftKeyClickedListener as its text: the digit, ".", "x",
 * "DEL" or "INTRO".
 */
public class NumericKeyboard extends View {

	/**
	 * Values passed to onSoftKeyClicked for the keys that are not digits; digits are sent as their
	 * own text.
	 */
	public static final String DEL_KEY = "DEL";
	public static final String INTRO_KEY = "INTRO";
	public static final String MULTIPLY_KEY = "x";
	public static final String DOT_KEY = ".";

	/** Default size in reference units. */
	public static final int DEFAULT_WIDTH = 333;
	public static final int DEFAULT_HEIGHT = 300;

	/**
	 * Opaque ARGB colours for normal keys, the key under the finger, the DEL, x and INTRO keys,
	 * and the area behind the keys.
	 */
	private static final int KEY_COLOR = 0xFF4A4A4A;
	private static final int KEY_PUSHED_COLOR = 0xFF70A965;
	private static final int KEY_SPECIAL_COLOR = 0xFF373737;
	private static final int BACKGROUND_COLOR = 0xFF262626;

	/**
	 * value is what the listener receives and caption what is drawn; calculateKeys rewrites bounds
	 * in place.
	 */
	private static class Key {
		final String value;
		final String caption;
		final RectF bounds = new RectF();
		final boolean isSpecial;

		Key(String value, String caption, boolean isSpecial) {
			this.value = value;
			this.caption = caption;
			this.isSpecial = isSpecial;
		}
	}

	private final List<Key> keys = new ArrayList<>();
	private final Paint keyPaint;
	private final TextPaint textPaint;
	private final Paint backgroundPaint;

	private int width, height;
	/**
	 * Zero means calculateKeys splits the view size evenly among the keys; a positive pixel value
	 * fixes the key size.
	 */
	private int buttonWidth = 0, buttonHeight = 0;
	/**
	 * Kept in reference units and scaled in onDraw on every frame.
	 */
	private int fontSize = 30;
	/**
	 * The key under the finger since ACTION_DOWN, drawn in the pushed colour; null when no press
	 * is in progress.
	 */
	private Key pushedKey = null;

	private OnSoftKeyClickedListener listener;

	public NumericKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);

		keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(BACKGROUND_COLOR);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());

		// Order matters: calculateKeys reads indices 0 to 11 as a grid row by row, 11 being INTRO,
		// then 12 as the 0 key and 13 as the dot.
		addKey("7", false); addKey("8", false); addKey("9", false);
		// The special keys show a symbol as their caption but report their constant value.
		keys.add(new Key(DEL_KEY, "\u232B", true));
		addKey("4", false); addKey("5", false); addKey("6", false);
		keys.add(new Key(MULTIPLY_KEY, "x", true));
		addKey("1", false); addKey("2", false); addKey("3", false);
		keys.add(new Key(INTRO_KEY, "\u21B5", true));
		addKey("0", false);
		keys.add(new Key(DOT_KEY, ".", false));

		width = ScreenHelper.getScaled(DEFAULT_WIDTH);
		height = ScreenHelper.getScaled(DEFAULT_HEIGHT);
		calculateKeys();
	}

	private void addKey(String value, boolean isSpecial) {
		keys.add(new Key(value, value, isSpecial));
	}

	public void setOnSoftKeyClickedListener(OnSoftKeyClickedListener listener) {
		this.listener = listener;
	}

	/** Size in reference units. */
	public void setSize(int width, int height) {
		// Width and height are turned into pixels here, so a later onSizeChanged with the same
		// pixels skips recomputing.
		this.width = ScreenHelper.getScaled(width);
		this.height = ScreenHelper.getScaled(height);
		// Only layout params that already exist are updated; onMeasure reports the new size in any
		// case.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = this.width;
			params.height = this.height;
		}
		calculateKeys();
		requestLayout();
		invalidate();
	}

	/** Size of one key in reference units; the keyboard is four keys wide and four high. */
	public void setButtonsSize(int buttonWidth, int buttonHeight) {
		// A fixed key size overrides the even split, and when the keys need less room than the
		// view they are centred in it.
		this.buttonWidth = ScreenHelper.getScaled(buttonWidth);
		this.buttonHeight = ScreenHelper.getScaled(buttonHeight);
		calculateKeys();
		invalidate();
	}

	/** Text size of the keys in reference units. */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		invalidate();
	}

	public int getKeyboardWidth() {
		return width;
	}

	/** Places the keyboard at the bottom right corner of its RelativeLayout parent. */
	public NumericKeyboard setDefaultLayout() {
		width = ScreenHelper.getScaled(DEFAULT_WIDTH);
		height = ScreenHelper.getScaled(DEFAULT_HEIGHT);
		// Reuses RelativeLayout params when present, or else creates them, then pushes the view
		// into the bottom right corner through its left and top margins. For example, with a
		// 1280x752 usable screen at scale 1 the margins are 947 and 452.
		RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) getLayoutParams()
				: new RelativeLayout.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		params.setMargins(ScreenHelper.screenWidth - width, ScreenHelper.screenHeight - height, 0, 0);
		setLayoutParams(params);
		calculateKeys();
		return this;
	}

	public void addToLayout(RelativeLayout parentLayout) {
		// The view gets a fresh id and wrap-content params before it is added; setDefaultLayout
		// then replaces its size and margins.
		setId(View.generateViewId());
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		parentLayout.addView(this);
		setDefaultLayout();
	}

	/** Pixel position of the top left corner inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		// Only the left and top margins change; the size stays as it was, or is the stored size
		// when new params are created.
		RelativeLayout.LayoutParams params = getLayoutParams() instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) getLayoutParams()
				: new RelativeLayout.LayoutParams(width, height);
		params.setMargins(left, top, 0, 0);
		setLayoutParams(params);
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		// Clearing the pushed key stops a press interrupted by hiding from still looking pushed
		// when the keyboard is shown again.
		pushedKey = null;
		setVisibility(INVISIBLE);
	}

	public void setVisible(boolean visible) {
		if (visible)
			show();
		else
			hide();
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	private void calculateKeys() {
		// With no fixed key size, the width holds four keys and five margins. For example, at
		// scale 1 with width 333 and margin 4, keys are (333-20)/4 = 78.25 wide and left0 = max(4,
		// (333-313-12)/2) = 4; with height 300, keys are 70 high and top0 is 4.
		int margin = ScreenHelper.getScaled(4);
		float keyWidth = buttonWidth > 0 ? buttonWidth : (width - 5f * margin) / 4f;
		float keyHeight = buttonHeight > 0 ? buttonHeight : (height - 5f * margin) / 4f;
		// Keys are centred when a fixed key size leaves room around them
		float left0 = Math.max(margin, (width - 4 * keyWidth - 3 * margin) / 2f);
		float top0 = Math.max(margin, (height - 4 * keyHeight - 3 * margin) / 2f);

		for (int i = 0; i < 12; i++) {
			int row = i / 4, column = i % 4;
			float left = left0 + column * (keyWidth + margin);
			float top = top0 + row * (keyHeight + margin);
			keys.get(i).bounds.set(left, top, left + keyWidth, top + keyHeight);
		}
		// INTRO spans the last two rows
		keys.get(11).bounds.bottom = top0 + 4 * keyHeight + 3 * margin;

		// Top of the fourth row, which the 0 and dot keys share.
		float top = top0 + 3 * (keyHeight + margin);
		// 0 spans two columns, then the decimal point
		keys.get(12).bounds.set(left0, top, left0 + 2 * keyWidth + margin, top + keyHeight);
		// The dot takes column 2, because column 3 of this row lies inside INTRO's extended
		// bounds.
		float dotLeft = left0 + 2 * (keyWidth + margin);
		keys.get(13).bounds.set(dotLeft, top, dotLeft + keyWidth, top + keyHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Recomputes only when the pixel size really changes and is not zero.
		if (w > 0 && h > 0 && (w != width || h != height)) {
			width = w;
			height = h;
			calculateKeys();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize follows the parent's constraints and falls back on the stored pixel size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);

		float radius = ScreenHelper.getScaled(4);
		textPaint.setTextSize(ScreenHelper.getScaled(fontSize));
		for (Key key : keys) {
			keyPaint.setColor(key == pushedKey ? KEY_PUSHED_COLOR : (key.isSpecial ? KEY_SPECIAL_COLOR : KEY_COLOR));
			canvas.drawRoundRect(key.bounds, radius, radius, keyPaint);

			// Centres the text vertically: ascent is negative, so subtracting half of descent plus
			// ascent moves the baseline below the key's centre.
			float textY = key.bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(key.caption, key.bounds.centerX(), textY, textPaint);
		}
	}

	/**
	 * The key bounds don't overlap, so at most one key matches; a point in a gap between keys
	 * gives null.
	 */
	private Key getKeyAt(float x, float y) {
		for (Key key : keys) {
			if (key.bounds.contains(x, y))
				return key;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled keyboard still takes the touches, so the views beneath it don't react.
		if (!isEnabled())
			return true;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press in a gap leaves pushedKey null, so the following ACTION_UP sends
				// nothing.
				pushedKey = getKeyAt(event.getX(), event.getY());
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// Sliding off the pressed key before lifting cancels the tap, because the key
				// under the finger on ACTION_UP must be the same one.
				Key key = pushedKey;
				pushedKey = null;
				invalidate();
				if (key != null && key == getKeyAt(event.getX(), event.getY())) {
					performClick();
					if (listener != null)
						listener.onSoftKeyClicked(key.value);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				pushedKey = null;
				invalidate();
				break;
		}
		// Returning true for every action, ACTION_MOVE included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}
