/*
 * Strokes accumulate in a single Path that SignaturePad draws on screen and that
 * getCurrentSignatureAsBitmap redraws into a new bitmap. The Clear option and show() both reset
 * that path.
 */
package icg.android.gatewayPayment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The customer signs the payment with the finger on a white pad; the screen takes the signature
 * as a bitmap of the size it prints (black strokes on white). Showing the frame clears the pad.
 */
public class FrameSignature extends GatewayFrameBase {

	private final SignaturePad pad;

	public FrameSignature(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("Signature"), 30, CAPTION_COLOR);
		pad = new SignaturePad(context);
		LinearLayout.LayoutParams padParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(300));
		padParams.topMargin = ScreenHelper.getScaled(10);
		addView(pad, padParams);
		addOption(this, MsgCloud.getMessage("Clear"), v -> pad.clear());
	}

	@Override
	public void show() {
		pad.clear();
		super.show();
	}

	/** The strokes scaled to width x height; a blank bitmap while nothing is signed. */
	public Bitmap getCurrentSignatureAsBitmap(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// Before layout the pad has zero size, so scaling is skipped (avoiding a division by zero)
		// and the bitmap stays all white.
		if (pad.getWidth() > 0 && pad.getHeight() > 0) {
			// Maps pad coordinates onto the bitmap; for example, a 600x300 pad into 300x150 scales
			// both axes by 0.5, and the stroke width shrinks with it.
			canvas.scale((float) width / pad.getWidth(), (float) height / pad.getHeight());
			pad.drawStrokes(canvas);
		}
		return bitmap;
	}

	/**
	 * The on-screen pad, which owns the Path of the signature.
	 */
	private static class SignaturePad extends View {

		private final Path path = new Path();
		private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		SignaturePad(Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			strokePaint.setColor(Color.BLACK);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			// At least 2 pixels wide, so strokes stay visible where the scaled size comes out
			// smaller.
			strokePaint.setStrokeWidth(Math.max(2, ScreenHelper.getScaled(4)));
		}

		void clear() {
			path.reset();
			invalidate();
		}

		void drawStrokes(Canvas canvas) {
			canvas.drawPath(path, strokePaint);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			drawStrokes(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				// Each touch-down starts a new sub-path with moveTo, so separate strokes are not
				// joined by a line.
				case MotionEvent.ACTION_DOWN:
					path.moveTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_MOVE:
				// The lift point is added too, so the stroke ends where the finger left.
				case MotionEvent.ACTION_UP:
					path.lineTo(event.getX(), event.getY());
					break;
				// Other actions, such as cancel or extra pointers, are not consumed and add
				// nothing to the path.
				default:
					return false;
			}
			invalidate();
			return true;
		}
	}
}
