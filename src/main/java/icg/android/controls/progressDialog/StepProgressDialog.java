/*
 * A full-screen view that dims everything beneath it and draws a centred rounded window with the
 * message, a progress bar, a "current / total" counter and a Cancel label. show resets the
 * progress to 0 of 0 and raises the view above its siblings. setProgress then only stores the
 * clamped numbers and redraws. The window rectangle is worked out again in every onDraw, and
 * onTouchEvent reuses the last one for its hit tests. While a touch that began inside the window
 * is held, the window is tinted grey.
 */
package icg.android.controls.progressDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * A progress message over the whole screen for a job of several steps: the message, a bar and
 * "current / total". Touching the window is a click on the view (the screen cancels the job in
 * its OnClickListener).
 */
public class StepProgressDialog extends View {

	/**
	 * Set in onDraw and read by onTouchEvent, so hit tests use the window as it was last drawn.
	 */
	private final RectF window = new RectF();
	private final RectF bar = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private String message = "";
	private int current = 0;
	private int total = 0;
	private boolean isPressed = false;

	public StepProgressDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setColor(0xFF333333);
		// Hidden until show is called.
		setVisibility(INVISIBLE);
	}

	public void show(String message) {
		this.message = message == null ? "" : message;
		// With total at 0, only the empty grey track is drawn and the counter is skipped until the
		// first setProgress.
		current = 0;
		total = 0;
		setVisibility(VISIBLE);
		// Moves the view to the top of its parent, so it draws over its siblings and gets touches
		// before them.
		bringToFront();
		invalidate();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	/** current of total steps are done. */
	public void setProgress(int current, int total) {
		// Only negatives are clamped. A current above total keeps its value: the counter shows it,
		// for example "7 / 5", while the bar fill stops at full.
		this.current = Math.max(0, current);
		this.total = Math.max(0, total);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x80000000);
		// The width is the smaller of the view width less 20 scaled units and a fixed 560
		// (landscape) or 800 (portrait) scaled units. The height does not depend on the view.
		int width = Math.min(getWidth() - ScreenHelper.getScaled(20), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 560 : 800));
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 380);
		float left = (getWidth() - width) / 2f, top = (getHeight() - height) / 2f;
		window.set(left, top, left + width, top + height);
		float radius = ScreenHelper.getScaled(10);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isPressed ? 0xFFF0F0F0 : Color.WHITE);
		canvas.drawRoundRect(window, radius, radius, paint);

		int padding = ScreenHelper.getScaled(25);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 36));
		// The width is kept at least 1 pixel because a layout cannot be built with a width of zero
		// or less. The text wraps inside the padding on both sides.
		StaticLayout layout = new StaticLayout(message, textPaint, Math.max(1, width - 2 * padding), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
		canvas.save();
		canvas.translate(window.left + padding, window.top + padding);
		layout.draw(canvas);
		canvas.restore();

		float barHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 18 : 26);
		float barTop = window.centerY() + ScreenHelper.getScaled(5);
		bar.set(window.left + padding, barTop, window.right - padding, barTop + barHeight);
		paint.setColor(0xFFE6E6E6);
		canvas.drawRoundRect(bar, barHeight / 2, barHeight / 2, paint);
		// The check on total also keeps the division from running with a zero divisor.
		if (total > 0) {
			// For example, 3 of 4 fills 0.75 of the bar width.
			float done = Math.min(1f, current / (float) total);
			paint.setColor(0xFF70A965);
			canvas.drawRoundRect(bar.left, bar.top, bar.left + bar.width() * done, bar.bottom, barHeight / 2, barHeight / 2, paint);
		}

		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (total > 0)
			canvas.drawText(current + " / " + total, window.centerX(), bar.bottom + ScreenHelper.getScaled(35), textPaint);
		// The Cancel label is only text; a tap anywhere inside the window is what triggers the
		// click.
		textPaint.setColor(0xFF999999);
		canvas.drawText(MsgCloud.getMessage("Cancel"), window.centerX(), window.bottom - padding, textPaint);
		// textPaint is shared by every draw, so its colour and left alignment are restored here.
		// The next StaticLayout places its centred lines assuming a left-aligned paint.
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean inWindow = window.contains(event.getX(), event.getY());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = inWindow;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// A click needs both the press and the release inside the window; sliding out
				// before lifting the finger drops it.
				if (isPressed && inWindow)
					performClick();
				isPressed = false;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		// the dialog takes every touch, so nothing under it reacts
		return true;
	}
}
