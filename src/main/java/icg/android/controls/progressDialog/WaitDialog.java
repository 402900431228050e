/*
 * A full-screen view that dims the screen and draws a fixed window with a turning arc, the wrapped
 * message and an X close box in the top-right corner. The geometry is computed once, in the
 * constructor, from the ScreenHelper screen size, and is drawn in the view's own coordinates. show
 * starts a runnable that reposts itself every 40 ms to turn the arc while the view is visible, and
 * hide removes it. A touch that begins and ends in the close box hides the dialog before
 * onCancelButtonClick runs. Every touch is consumed.
 */
package icg.android.controls.progressDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * A wait message over the whole screen: the screen is dimmed and a window in its centre shows a
 * turning wheel, the message and a close box. Touching the close box hides the dialog and calls
 * onCancelButtonClick (by default the OnWaitDialogListener's onWaitDialogCancel). windowBounds is
 * the window, in pixels of the screen.
 */
public class WaitDialog extends View {

	protected final Rect windowBounds = new Rect();
	/**
	 * A square of closeSize in the window's top-right corner. It is also the touch target for
	 * closing.
	 */
	private final Rect cancelBounds = new Rect();
	private final RectF wheel = new RectF();
	private final RectF rect = new RectF();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

	private String message = "";
	/**
	 * The start of the green arc in degrees, kept from 0 to 359 by the modulo in spin.
	 */
	private float wheelAngle = 0;
	private boolean cancelPressed = false;
	private OnWaitDialogListener listener;

	private final Runnable spin = new Runnable() {
		@Override
		public void run() {
			// The loop ends on its own once the view is not VISIBLE, even if a callback still runs
			// after hide.
			if (getVisibility() != VISIBLE)
				return;
			// 12 degrees every 40 ms is 300 degrees a second, so one full turn takes 1.2 s.
			wheelAngle = (wheelAngle + 12) % 360;
			invalidate();
			postDelayed(this, 40);
		}
	};

	public WaitDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 560 : 800);
		int height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 300 : 450);
		// Only the width is limited, to the screen width less 20 scaled units and at least 1
		// pixel. The height keeps its fixed value.
		width = Math.min(width, Math.max(1, ScreenHelper.screenWidth - ScreenHelper.getScaled(20)));
		// Centred on the screen size read here; a later change of screen size does not move the
		// window.
		int left = (ScreenHelper.screenWidth - width) / 2;
		int top = (ScreenHelper.screenHeight - height) / 2;
		windowBounds.set(left, top, left + width, top + height);
		int closeSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		cancelBounds.set(windowBounds.right - closeSize, windowBounds.top, windowBounds.right, windowBounds.top + closeSize);

		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 36));
		textPaint.setColor(0xFF333333);
		setVisibility(INVISIBLE);
	}

	public void setOnWaitDialogListener(OnWaitDialogListener listener) {
		this.listener = listener;
	}

	public void show(String message) {
		this.message = message == null ? "" : message;
		setVisibility(VISIBLE);
		bringToFront();
		// Removing the pending runnable first stops a second show from starting a second loop,
		// which would double the turning speed.
		removeCallbacks(spin);
		post(spin);
		invalidate();
	}

	public void hide() {
		removeCallbacks(spin);
		setVisibility(INVISIBLE);
	}

	/** The close box was touched; the dialog is already hidden. */
	protected void onCancelButtonClick() {
		// With no listener set, the close box only hides the dialog.
		if (listener != null)
			listener.onWaitDialogCancel();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0x80000000);
		float radius = ScreenHelper.getScaled(10);
		rect.set(windowBounds);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// close box
		if (cancelPressed) {
			paint.setColor(0xFFE6E6E6);
			canvas.drawRect(cancelBounds, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(3)));
		paint.setColor(0xFF777777);
		// Each line is inset 32% of the box width from every side. For example, a 70 px box gets
		// an X from about 22.4 to 47.6 px.
		float inset = cancelBounds.width() * 0.32f;
		canvas.drawLine(cancelBounds.left + inset, cancelBounds.top + inset, cancelBounds.right - inset, cancelBounds.bottom - inset, paint);
		canvas.drawLine(cancelBounds.right - inset, cancelBounds.top + inset, cancelBounds.left + inset, cancelBounds.bottom - inset, paint);

		// turning wheel over the message
		float wheelSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70);
		float wheelTop = windowBounds.top + ScreenHelper.getScaled(35);
		wheel.set(windowBounds.centerX() - wheelSize / 2, wheelTop, windowBounds.centerX() + wheelSize / 2, wheelTop + wheelSize);
		paint.setStrokeWidth(Math.max(3, ScreenHelper.getScaled(6)));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xFFE6E6E6);
		// A full grey ring, then a 100-degree green arc starting at wheelAngle. drawArc measures
		// angles clockwise from three o'clock.
		canvas.drawOval(wheel, paint);
		paint.setColor(0xFF70A965);
		canvas.drawArc(wheel, wheelAngle, 100, false, paint);
		// The paint is shared, so the cap goes back to butt and the close-box lines of the next
		// frame keep square ends.
		paint.setStrokeCap(Paint.Cap.BUTT);

		int padding = ScreenHelper.getScaled(25);
		StaticLayout layout = new StaticLayout(message, textPaint, Math.max(1, windowBounds.width() - 2 * padding), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
		canvas.save();
		// Clipping to the window keeps a long message from being drawn over the dimmed area below
		// it.
		canvas.clipRect(windowBounds);
		canvas.translate(windowBounds.left + padding, wheel.bottom + ScreenHelper.getScaled(25));
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Truncated to int for Rect.contains.
		int x = (int) event.getX(), y = (int) event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				cancelPressed = cancelBounds.contains(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// hide runs before the callback, so the spin loop has stopped and the listener
				// finds the dialog already hidden.
				if (cancelPressed && cancelBounds.contains(x, y)) {
					cancelPressed = false;
					hide();
					onCancelButtonClick();
				}
				cancelPressed = false;
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture only clears the pressed look; the dialog stays open.
				cancelPressed = false;
				invalidate();
				break;
		}
		// the dialog takes every touch, so nothing under it reacts
		return true;
	}
}
