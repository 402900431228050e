/*
 * On each draw, the window is recomputed from the view's current size as a centred square. The
 * area outside it is filled with translucent shade, the square is outlined, and the help text is
 * centred below it.
 */
package icg.android.barcode.scan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The sight drawn over the camera picture: the picture is darkened around a window where the code
 * is to be held, with a line of help under it. Touches go through to the picture.
 */
public class BarcodeScanFrame extends View {

	private final Paint shadePaint = new Paint();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF window = new RectF();
	private final Path shade = new Path();

	public BarcodeScanFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x88000000);
		borderPaint.setColor(0xFF70A965);
		borderPaint.setStyle(Paint.Style.STROKE);
		// The outline is never thinner than 2 pixels, even where the scaled 4 comes out smaller.
		borderPaint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(4)));
		textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(ScreenHelper.getScaled(24));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth(), height = getHeight();
		// The side is 60% of the shorter dimension. A 1080 x 1920 view gets a side of 648 and a
		// window with left 216, top 636, right 864 and bottom 1284.
		float side = Math.min(width, height) * 0.6f;
		window.set((width - side) / 2f, (height - side) / 2f, (width + side) / 2f, (height + side) / 2f);

		shade.reset();
		// With even-odd filling, the window lies inside both rectangles and is left unpainted.
		shade.setFillType(Path.FillType.EVEN_ODD);
		shade.addRect(0, 0, width, height, Path.Direction.CW);
		shade.addRect(window, Path.Direction.CW);
		canvas.drawPath(shade, shadePaint);
		canvas.drawRect(window, borderPaint);
		canvas.drawText(MsgCloud.getMessage("PlaceCodeInsideFrame"), width / 2f, window.bottom + ScreenHelper.getScaled(45), textPaint);
	}
}
