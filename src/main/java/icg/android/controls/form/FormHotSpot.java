/*
 * An invisible view sized to a rectangle given in form pixels. It paints nothing until pressed,
 * when it fills itself with the tint colour (light green by default). setMargins positions the
 * view only when it already has RelativeLayout parameters; otherwise it does nothing. The listener
 * fires on release within the bounds' width and height.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.OnPressedListener;

/**
 * An invisible touch area of a form, over a picture for example. While pressed it is tinted with
 * its colour.
 */
public class FormHotSpot extends View {
	private Rect bounds = new Rect();
	private boolean isPressed = false;
	private final Paint paint = new Paint();
	private OnPressedListener listener;

	public FormHotSpot(Context context) {
		super(context);
		paint.setColor(0x3070A965);
	}

	/** Bounds in the form's pixels; the view takes their size. */
	public void setBounds(Rect bounds) {
		// A copy is stored, so later changes to the caller's Rect do not resize the hotspot.
		this.bounds = new Rect(bounds);
		requestLayout();
	}

	public void setMargins(int left, int top) {
		// Only the left and top margins are set; right and bottom are reset to 0.
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bounds.width(), bounds.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed)
			canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				if (event.getX() >= 0 && event.getX() <= bounds.width() && event.getY() >= 0 && event.getY() <= bounds.height() && listener != null)
					listener.onPressed(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}
}
