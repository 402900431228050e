/*
 * Shows a fixed-size dark rounded box with a centred, wrapped message. It starts invisible; show()
 * makes it visible and raises it over its siblings. The width and height fields are used for
 * measuring, drawing and centring, so call setSize before centerInScreen. While visible it
 * consumes every touch that lands on it.
 */
package icg.android.controls;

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
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;

/** A dark rounded box with a short message (such as "wait please"), shown over the screen. */
public class BlackPopupMessage extends View {
	private String message = "";
	private int width, height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();

	public BlackPopupMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xE0262626);
		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34));
		width = ScreenHelper.getScaled(380);
		height = ScreenHelper.getScaled(100);
		setVisibility(INVISIBLE);
	}

	public void setMessage(String message) {
		// A null message is shown as an empty box.
		this.message = message == null ? "" : message;
		invalidate();
	}

	/** Size in reference units. */
	public void setSize(int width, int height) {
		this.width = ScreenHelper.getScaled(width);
		this.height = ScreenHelper.getScaled(height);
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = this.width;
			params.height = this.height;
		}
		// onMeasure reports the width and height fields directly, so a new layout pass is needed
		// to apply them.
		requestLayout();
	}

	public void centerInScreen() {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// Only acts inside a RelativeLayout. For example, a 1280-pixel-wide screen and a
			// 380-pixel box give a left margin of (1280 - 380) / 2 = 450.
			params.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		// bringToFront makes it draw over sibling views added after it.
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(10);
		rect.set(0, 0, width, height);
		canvas.drawRoundRect(rect, radius, radius, paint);
		int padding = ScreenHelper.getScaled(15);
		// The layout is rebuilt on each draw from the current message; the width is kept at 1 or
		// more so a box narrower than its padding still builds.
		StaticLayout layout = new StaticLayout(message, textPaint, Math.max(1, width - 2 * padding), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		canvas.save();
		// Centres the text block vertically; a message taller than the box starts at the top and
		// runs past the bottom edge.
		canvas.translate(padding, Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
