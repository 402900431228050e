package icg.android.controls.modalBackground;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;

/**
 * A translucent layer under a popup: it dims the screen and takes every touch, so nothing
 * behind the popup can be used while it is open.
 */
public class ModalBackground extends View {
	private int color = 0x80000000;
	private int width, height;

	public ModalBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = ScreenHelper.screenWidth;
		height = ScreenHelper.screenHeight;
		setVisibility(INVISIBLE);
	}

	/** The colour of the layer; a solid colour hides the screen completely. */
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public void setVisible(boolean visible) {
		if (visible)
			show();
		else
			hide();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(color);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getVisibility() == VISIBLE;
	}
}
