/*
 * Measures itself to a title strip, the wrapped observation text and a bottom margin, and draws
 * just that on a white background. The wrapped text is a StaticLayout kept in textLayout and
 * shared by measuring and drawing. setDataSource and setHorizontalMode drop it and request a
 * layout pass, and getTextLayout builds it again when it is missing or its width no longer
 * matches.
 */
package icg.android.sale.controls.customerInfoControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The customer's observations in the customer info panels: a title and the text wrapped to the
 * width of the view. The view takes the height of its text.
 */
public class CustomerInfoObservations extends View {

	/**
	 * Margin at the left and right of the text, under the text, and half of it under the title
	 * baseline.
	 */
	private static final int MARGIN = ScreenHelper.scale(20, 15);
	private static final int TITLE_HEIGHT = ScreenHelper.scale(50, 45);

	private final TextPaint titlePaint;
	private final TextPaint textPaint;
	private final Paint backgroundPaint;
	private String observations = "";
	/**
	 * Cached wrapped text; null forces a rebuild.
	 */
	private StaticLayout textLayout;
	/**
	 * Width taken when the parent measures with no width limit; the screen width unless
	 * setHorizontalMode finds a pixel width.
	 */
	private int width;

	public CustomerInfoObservations(Context context, AttributeSet attrs) {
		super(context, attrs);

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setTypeface(AppFont.PMedium27.typeface);
		titlePaint.setTextSize(AppFont.PMedium27.size);
		titlePaint.setColor(0xFF585858);

		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(AppFont.PLight22.typeface);
		textPaint.setTextSize(AppFont.PLight22.size);
		textPaint.setColor(0xFF444444);

		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFFFFFFFF);

		width = ScreenHelper.screenWidth;
	}

	public void clear() {
		setDataSource("");
	}

	public void setDataSource(String observations) {
		this.observations = observations == null ? "" : observations;
		textLayout = null;
		requestLayout();
		invalidate();
	}

	/**
	 * Smaller fonts, and the width of the LinearLayout column it sits in (its layout params must
	 * carry a width in pixels, as in CustomerInfoHorizontalControl).
	 */
	public void setHorizontalMode() {
		titlePaint.setTypeface(AppFont.PMedium15.typeface);
		titlePaint.setTextSize(AppFont.PMedium15.size);
		textPaint.setTypeface(AppFont.PLight14.typeface);
		textPaint.setTextSize(AppFont.PLight14.size);
		// Reads the layout params of the parent LinearLayout, not of this view; a width of 0 or
		// less, such as MATCH_PARENT or WRAP_CONTENT, leaves width as it was.
		if (getParent() instanceof LinearLayout) {
			ViewGroup.LayoutParams params = ((LinearLayout) getParent()).getLayoutParams();
			if (params != null && params.width > 0)
				width = params.width;
		}
		textLayout = null;
		requestLayout();
		invalidate();
	}

	private StaticLayout getTextLayout(int viewWidth) {
		// View width less a margin on each side, never below 1 pixel; for example, a 400-pixel
		// view with a 20-pixel margin wraps at 360.
		int textWidth = Math.max(1, viewWidth - MARGIN * 2);
		if (textLayout == null || textLayout.getWidth() != textWidth)
			textLayout = StaticLayout.Builder.obtain(observations, 0, observations.length(), textPaint, textWidth)
					.setAlignment(Layout.Alignment.ALIGN_NORMAL)
					.build();
		return textLayout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the stored width is used; otherwise the view takes the full size of
		// the spec, whether it is exact or a maximum.
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : MeasureSpec.getSize(widthMeasureSpec);
		int height = TITLE_HEIGHT + getTextLayout(measuredWidth).getHeight() + MARGIN;
		setMeasuredDimension(measuredWidth, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
		// The title baseline sits half a margin above the end of the title strip.
		canvas.drawText(MsgCloud.getMessage("Observations"), MARGIN, TITLE_HEIGHT - MARGIN / 2f, titlePaint);
		canvas.save();
		// Moves the origin so the layout draws under the title, indented by the margin.
		canvas.translate(MARGIN, TITLE_HEIGHT);
		getTextLayout(getWidth()).draw(canvas);
		canvas.restore();
	}
}
