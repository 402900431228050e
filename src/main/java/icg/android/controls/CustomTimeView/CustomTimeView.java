/*
 * Draws the current time as HH:mm, centred, and redraws at each minute boundary while attached to
 * a window. Attaching posts a tick that invalidates the view and schedules itself again; detaching
 * removes the pending tick so no redraws are queued for a detached view.
 */
package icg.android.controls.CustomTimeView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A clock for the toolbars: the current time, "HH:mm", centred, kept up to date while shown. */
public class CustomTimeView extends View {

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			// the next redraw falls on the next minute
			long now = System.currentTimeMillis();
			// Delay up to the next whole minute: with now % 60000 = 42500, the next tick comes
			// 17500 ms later.
			postDelayed(this, 60_000 - now % 60_000);
		}
	};

	public CustomTimeView(Context context) {
		super(context);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(30));
		textPaint.setColor(0xFF333333);
	}

	/** Size in pixels. */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removes any pending tick first, so repeated attaching never runs two chains.
		removeCallbacks(tick);
		post(tick);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The time is read on every draw, so any redraw shows the current minute.
		String time = format.format(new Date());
		canvas.drawText(time, getWidth() / 2f, getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
