/*
 * Draws a column of cards, each a title above wrapped text, and scrolls it vertically by finger.
 * setDataSource copies the boxes and resets the scroll, then calculateDimensions builds one
 * StaticLayout and one RectF per box in lists indexed like boxes. onDraw shifts the canvas by
 * scrollY, which is zero or negative, and skips cards outside the view. A size change recomputes
 * the layout, and drags keep scrollY between -maxScrollY and 0.
 */
package icg.android.controls.boxes.scrollBoxesInformation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical list of information boxes (title and text on a light card) that scrolls with the
 * finger when they do not fit. calculateDimensions lays them out for the current width.
 */
public class InformationScroll extends View {

	/**
	 * boxes, texts and bounds share indexes; onDraw stops at the shorter of boxes and bounds.
	 */
	private final List<InformationBox> boxes = new ArrayList<>();
	private final List<StaticLayout> texts = new ArrayList<>();
	private final List<RectF> bounds = new ArrayList<>();
	private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int margin = ScreenHelper.getScaled(15);
	private final int padding = ScreenHelper.getScaled(12);
	/**
	 * 0 shows the top card; a more negative value moves the content further up.
	 */
	private int scrollY = 0;
	private int maxScrollY = 0;
	private float lastY;

	public InformationScroll(Context context) {
		super(context);
		titlePaint.setTypeface(AppFont.PMedium16.typeface);
		titlePaint.setTextSize(AppFont.PMedium16.size);
		titlePaint.setColor(Color.rgb(88, 88, 88));
		textPaint.setTypeface(AppFont.PRegular17.typeface);
		textPaint.setTextSize(AppFont.PRegular17.size);
		textPaint.setColor(0xFF444444);
	}

	public void setDataSource(List<InformationBox> boxes) {
		this.boxes.clear();
		if (boxes != null)
			this.boxes.addAll(boxes);
		scrollY = 0;
		calculateDimensions();
		invalidate();
	}

	/** Lays the boxes out one under the other for the current width and limits the scroll. */
	public void calculateDimensions() {
		texts.clear();
		bounds.clear();
		// Before the first layout, the width comes from the layout params; with neither, it is 0
		// and textWidth falls to 1.
		int width = getWidth() > 0 ? getWidth() : (getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : 0);
		int height = getHeight() > 0 ? getHeight() : (getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : 0);
		// With width 400, margin 15 and padding 12, textWidth is 400 - 30 - 24 = 346.
		int textWidth = Math.max(1, width - 2 * margin - 2 * padding);
		float top = margin / 2f;
		float titleHeight = titlePaint.descent() - titlePaint.ascent();
		for (InformationBox box : boxes) {
			StaticLayout layout = new StaticLayout(box.text, textPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
			texts.add(layout);
			// A box with empty text gets neither the 4-unit gap nor any text height.
			float boxHeight = 2 * padding + titleHeight + (box.text.isEmpty() ? 0 : ScreenHelper.getScaled(4) + layout.getHeight());
			bounds.add(new RectF(margin, top, width - margin, top + boxHeight));
			top += boxHeight + margin / 2f;
		}
		// If the content ends at 900 and the view is 600 high, maxScrollY is 300, and a scrollY of
		// -450 is clamped to -300.
		maxScrollY = Math.max(0, (int) top - height);
		scrollY = Math.max(-maxScrollY, Math.min(0, scrollY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calculateDimensions();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = ScreenHelper.getScaled(8);
		canvas.save();
		canvas.translate(0, scrollY);
		for (int i = 0; i < boxes.size() && i < bounds.size(); i++) {
			RectF box = bounds.get(i);
			// A card wholly above or below the visible area is skipped.
			if (box.bottom + scrollY < 0 || box.top + scrollY > getHeight())
				continue;
			paint.setColor(0xFFF4F4F2);
			canvas.drawRoundRect(box, radius, radius, paint);
			float titleBaseline = box.top + padding - titlePaint.ascent();
			canvas.drawText(boxes.get(i).title, box.left + padding, titleBaseline, titlePaint);
			canvas.save();
			canvas.translate(box.left + padding, titleBaseline + titlePaint.descent() + ScreenHelper.getScaled(4));
			texts.get(i).draw(canvas);
			canvas.restore();
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// With nothing to scroll, the down event is not consumed, so the rest of the
				// gesture does not come here.
				return maxScrollY > 0;
			case MotionEvent.ACTION_MOVE:
				scrollY = Math.max(-maxScrollY, Math.min(0, scrollY + (int) (event.getY() - lastY)));
				lastY = event.getY();
				// Once dragging, the parent is kept from taking over the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
				invalidate();
				return true;
			default:
				return true;
		}
	}
}
