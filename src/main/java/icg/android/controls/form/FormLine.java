package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * A straight line between two points given in the form's pixels. The view sits at the first
 * point and is as large as the line.
 */
public class FormLine extends View {
	private int x1, y1, x2, y2;
	private final Paint paint;

	public FormLine(Context context) {
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setPenSize(int penSize) {
		paint.setStrokeWidth(Math.max(1, penSize));
		requestLayout();
		invalidate();
	}

	public void setDiscontinued(boolean discontinued) {
		paint.setPathEffect(discontinued ? new DashPathEffect(new float[]{6, 4}, 0) : null);
		invalidate();
	}

	public void setCoordinates(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		requestLayout();
		invalidate();
	}

	/** Moves the end point so the line is the given size from its start. */
	public void setSize(int width, int height) {
		setCoordinates(x1, y1, x1 + width, y1 + height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int pen = (int) Math.ceil(paint.getStrokeWidth());
		setMeasuredDimension(Math.abs(x2 - x1) + pen, Math.abs(y2 - y1) + pen);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2f;
		float startX = x2 >= x1 ? 0 : x1 - x2;
		float startY = y2 >= y1 ? 0 : y1 - y2;
		canvas.drawLine(startX + half, startY + half, startX + (x2 - x1) + half, startY + (y2 - y1) + half, paint);
	}
}
