package icg.android.surfaceControls.base;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;

/**
 * The view a scene of SceneControls is drawn on. The view background is painted first and the
 * scene over it; touches go to the scene. While a control animates, a frame is drawn on each
 * display refresh. With isMultiTouchActive off only the first finger counts.
 */
public class SurfaceControl extends View {

	private final SceneBuilder sceneBuilder;
	protected boolean isMultiTouchActive = false;

	public SurfaceControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		sceneBuilder = new SceneBuilder(this);
	}

	public SceneBuilder getSceneBuilder() {
		return sceneBuilder;
	}

	public void lockPaint() {
		sceneBuilder.lockPaint();
	}

	public void unlockPaint() {
		sceneBuilder.unlockPaint();
	}

	/** Reference units to pixels. */
	protected int scale(int value) {
		return ScreenHelper.getScaled(value);
	}

	/** Paints the scene again, from any thread. */
	void repaint() {
		if (Looper.myLooper() == Looper.getMainLooper())
			invalidate();
		else
			postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		sceneBuilder.draw(canvas);
		if (sceneBuilder.isInAnimation()) {
			sceneBuilder.updateAnimation();
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isMultiTouchActive && event.getActionIndex() > 0)
			return true;
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				sceneBuilder.touchDown(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				sceneBuilder.touchMove(x, y);
				break;
			case MotionEvent.ACTION_UP:
				sceneBuilder.touchUp(x, y);
				break;
			case MotionEvent.ACTION_CANCEL:
				sceneBuilder.touchCancel(x, y);
				break;
			default:
				break;
		}
		repaint();
		return true;
	}
}
