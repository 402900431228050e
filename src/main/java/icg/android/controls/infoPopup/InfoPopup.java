/*
 * A fixed-size view that paints an amber rounded box with a wrapped, centred message. Its default
 * size comes from getScaled values, and setSize replaces it. As an Animation.AnimationListener it
 * turns visible when the animation it listens to starts and invisible when that animation ends, so
 * the code that shows it must register it on that animation. A finger lifted anywhere on it
 * reports a click to the listener.
 */
package icg.android.controls.infoPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A small notice box with a message (a warning about the current selection, for example). It
 * starts hidden, listens to the animation the screen shows it with and hides when that animation
 * ends.
 */
public class InfoPopup extends View implements Animation.AnimationListener {
	private String message = "";
	private int width, height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();
	private OnInfoPopupEventListener listener;

	public InfoPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(ScreenHelper.getScaled(18));
		// Default size until setSize is called.
		width = ScreenHelper.getScaled(350);
		height = ScreenHelper.getScaled(81);
		// INVISIBLE, not GONE, so the view keeps its place in the layout while hidden.
		setVisibility(INVISIBLE);
	}

	public void setOnInfoPopupEventListener(OnInfoPopupEventListener listener) {
		this.listener = listener;
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
		invalidate();
	}

	/** Text size in pixels. */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		// The params are changed in place so the parent lays the view out at the new size;
		// onMeasure then reports the same values.
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size comes from width and height.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(6);
		rect.set(0, 0, width, height);
		paint.setColor(0xF0E6A11B);
		canvas.drawRoundRect(rect, radius, radius, paint);
		int padding = ScreenHelper.getScaled(12);
		// Lines wrap at the width minus the padding on both sides, held at 1 or more for
		// StaticLayout.
		StaticLayout layout = new StaticLayout(message, textPaint, Math.max(1, width - 2 * padding), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		// Centres the text vertically: with a height of 81 and a 40 px block it starts at 20.5,
		// and a block taller than the box starts at the top.
		canvas.translate(padding, Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any ACTION_UP counts as a click, even one outside the box, and every event is consumed,
		// so views under the popup get no touches.
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
			listener.onInfoPopupClick(this);
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Visible for as long as the showing animation runs.
		setVisibility(VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hidden when the animation ends, so the popup stays on screen only for the animation's
		// duration.
		setVisibility(INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Each repeat redraws the box.
		invalidate();
	}
}
