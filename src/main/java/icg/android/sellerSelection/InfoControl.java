/*
 * Draws the time and date centred in the view, but only after setClockMode; before that it draws
 * nothing. startClock posts clockTick on a main-looper Handler, and the tick redraws and reposts
 * itself each second until stopClock clears the flag and removes the pending post. Detaching from
 * the window stops the clock too. The view reports a fixed size, the full screen width by 150
 * scaled units unless setSize changes it.
 */
package icg.android.sellerSelection;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * The date and time shown above the passcode panel of the portrait seller selection screen. In
 * clock mode it redraws every second while the clock runs.
 */
public class InfoControl extends View {

	private static final long CLOCK_INTERVAL = 1000L;

	private final TextPaint timePaint;
	private final TextPaint datePaint;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Stays on once set, since nothing in this view clears it.
	 */
	private boolean isClockMode = false;
	private boolean isClockRunning = false;
	private int width;
	private int height;

	/**
	 * Reposts only while isClockRunning holds, so stopClock ends the chain.
	 */
	private final Runnable clockTick = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (isClockRunning)
				handler.postDelayed(this, CLOCK_INTERVAL);
		}
	};

	public InfoControl(Context context, AttributeSet attrs) {
		super(context, attrs);

		timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		timePaint.setColor(0xFF626262);
		timePaint.setTypeface(AppFont.PMedium53.typeface);
		timePaint.setTextSize(AppFont.PMedium53.size);
		timePaint.setTextAlign(Paint.Align.CENTER);

		datePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		datePaint.setColor(0xFF8E8E8E);
		datePaint.setTypeface(AppFont.PRegular26.typeface);
		datePaint.setTextSize(AppFont.PRegular26.size);
		datePaint.setTextAlign(Paint.Align.CENTER);

		width = ScreenHelper.screenWidth;
		height = ScreenHelper.scale(150, 150);
	}

	public void setClockMode() {
		isClockMode = true;
		invalidate();
	}

	/**
	 * Only clock mode ticks; a second start while running is ignored.
	 */
	public void startClock() {
		// startClock before setClockMode does nothing, and a later setClockMode doesn't start the
		// clock; startClock must be called again.
		if (!isClockMode || isClockRunning)
			return;
		isClockRunning = true;
		handler.post(clockTick);
	}

	public void stopClock() {
		isClockRunning = false;
		handler.removeCallbacks(clockTick);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		// Layout params are null until the view has a parent; the new size still applies through
		// onMeasure.
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
		requestLayout();
	}

	public void setMargins(int left, int top) {
		// Takes effect only inside a RelativeLayout; otherwise the call is ignored.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored, so the size comes only from the constructor or setSize.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopClock();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isClockMode)
			return;

		Date now = new Date();
		// The time's baseline sits at the vertical centre and the date's 45 scaled units below it,
		// both read from one Date so they match.
		canvas.drawText(DateUtils.getTimeAsString(now, "HH:mm"), width / 2f, height / 2f, timePaint);
		canvas.drawText(DateUtils.getDateAsString(now), width / 2f, height / 2f + ScreenHelper.scale(45, 45), datePaint);
	}
}
