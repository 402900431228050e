/*
 * A view that takes its size from a stored rectangle, paints a drawable stretched over that area
 * and reports a finger lifted inside it to a listener. setBounds and setSize decide what onMeasure
 * reports. The setShape variants supply the drawable, and setColor either recolours a
 * GradientDrawable in place or builds a borderless one. Touches are consumed only while a listener
 * is set and the view is enabled.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.OnPressedListener;

/** A drawable (or a plain bordered rectangle) filling its bounds; touching it reports a press. */
public class FormShape extends View {
	private Rect bounds = new Rect();
	private Drawable shape;
	private OnPressedListener listener;

	public FormShape(Context context) {
		super(context);
	}

	public void setBounds(Rect bounds) {
		// The rectangle is copied, so later changes to the caller's Rect have no effect;
		// requestLayout is needed because onMeasure reads its width and height.
		this.bounds = new Rect(bounds);
		requestLayout();
		invalidate();
	}

	public void setSize(int width, int height) {
		setBounds(new Rect(0, 0, width, height));
	}

	public void setShape(Drawable shape) {
		this.shape = shape;
		invalidate();
	}

	public void setShape(int color, int borderColor, int borderWidth) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		// With a width of zero or less the drawable gets no stroke at all.
		if (borderWidth > 0)
			drawable.setStroke(borderWidth, borderColor);
		setShape(drawable);
	}

	/** Changes the fill colour, keeping a plain shape's border. */
	public void setColor(int color) {
		// A GradientDrawable is recoloured in place, so its border stays. Any other drawable, or
		// none, is replaced by a plain fill with no border, because the width passed is 0.
		if (shape instanceof GradientDrawable)
			((GradientDrawable) shape).setColor(color);
		else
			setShape(color, color, 0);
		invalidate();
	}

	public void setOnPressedListener(OnPressedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the size comes only from the stored bounds.
		setMeasuredDimension(bounds.width(), bounds.height());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape != null) {
			// Bounds are set on every draw because a drawable passed to setShape may carry bounds
			// of its own.
			shape.setBounds(0, 0, bounds.width(), bounds.height());
			shape.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches reach the views beneath when there is no listener or the
		// view is disabled.
		if (listener == null || !isEnabled())
			return false;
		// The press fires only when the finger lifts inside the bounds, so sliding off cancels it.
		// Returning true on ACTION_DOWN is what makes the later ACTION_UP arrive here.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= bounds.width() && event.getY() >= 0 && event.getY() <= bounds.height())
			listener.onPressed(this);
		return true;
	}
}
