/*
 * Draws a white rounded card with a soft shadow and a centred, wrapped message; the view stays
 * hidden until show(). setMessage stores the text, turning null into an empty message.
 * setSizeAndMargins makes the card the screen width less 120 scaled units and 220 high, centred
 * across the screen with its top at mid-height. show brings the card to the front and makes it
 * visible, and hide makes it invisible again.
 */
package icg.android.sellerSelection;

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
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;

/**
 * The portrait "wait please" popup of the seller selection screen: a white rounded card with a
 * message, laid over the passcode panel while the next screen opens.
 */
public class InfoPopupVertical extends View {

	private final Paint backgroundPaint;
	private final TextPaint textPaint;
	private final RectF bounds = new RectF();
	private String message = "";
	private int width;
	private int height;

	public InfoPopupVertical(Context context, AttributeSet attrs) {
		super(context, attrs);

		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(0xFFFFFFFF);
		backgroundPaint.setShadowLayer(ScreenHelper.scale(8, 8), 0, 0, 0x40000000);
		// A software layer lets the shadow set above show on older Android versions, where
		// hardware rendering draws shadow layers only for text.
		setLayerType(LAYER_TYPE_SOFTWARE, backgroundPaint);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setColor(0xFF626262);
		textPaint.setTypeface(AppFont.PMedium31.typeface);
		textPaint.setTextSize(AppFont.PMedium31.size);

		width = ScreenHelper.scale(600, 600);
		height = ScreenHelper.scale(200, 200);
		// Hidden from the start, so the card appears only through show().
		setVisibility(INVISIBLE);
	}

	public void setMessage(String message) {
		this.message = message == null ? "" : message;
		invalidate();
	}

	/**
	 * Centred across the screen, over the lower half where the passcode panel lies.
	 */
	public void setSizeAndMargins() {
		width = ScreenHelper.screenWidth - ScreenHelper.scale(120, 120);
		height = ScreenHelper.scale(220, 220);
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.width = width;
			params.height = height;
			// With screen width W the card is W-120 wide, so a left margin of (W-(W-120))/2 = 60
			// centres it; the top at half the screen height places it over the lower half.
			params.setMargins((ScreenHelper.screenWidth - width) / 2, ScreenHelper.screenHeight / 2, 0, 0);
			setLayoutParams(params);
		}
		requestLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
		invalidate();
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
		int margin = ScreenHelper.scale(10, 10);
		float radius = ScreenHelper.scale(20, 20);
		// The 10-unit inset leaves room inside the view's bounds for the shadow.
		bounds.set(margin, margin, width - margin, height - margin);
		canvas.drawRoundRect(bounds, radius, radius, backgroundPaint);

		// The text is inset two margins from each edge. The floor of 1 stops a very narrow view
		// from giving StaticLayout a negative width, which it refuses.
		int textWidth = Math.max(1, width - 4 * margin);
		// Rebuilt on every draw, so a new message needs only invalidate.
		StaticLayout layout = new StaticLayout(message, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		canvas.save();
		// Centres the text block vertically; if it is taller than the view, the offset stays 0 and
		// the bottom is cut off.
		canvas.translate(2 * margin, Math.max(0, (height - layout.getHeight()) / 2f));
		layout.draw(canvas);
		canvas.restore();
	}

	/**
	 * Touches stop here while the popup shows, so nothing under it is pressed during the wait.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
