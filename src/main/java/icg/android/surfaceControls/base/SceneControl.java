package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;

/**
 * A control drawn on a SurfaceControl through its SceneBuilder. Its position is kept relative to
 * its parent (a SceneItemsControl) or to the surface when it has none, and the scroll offsets a
 * scrolling parent gives it move it as well; getLeft and getTop are surface coordinates.
 * Touches come from the SceneBuilder (or the parent) through the touch methods; a control that
 * animates says so in isInAnimation and moves one step in updateAnimation.
 */
public abstract class SceneControl {

	/** The builder that paints this control; set when the control joins a scene. */
	protected SceneBuilder sceneBuilder;
	/** The surface rectangle of the control, refreshed by getBounds and the position setters. */
	protected final Rect bounds = new Rect();

	private SceneControl parent;
	private int relativeLeft = 0, relativeTop = 0;
	private int width = 0, height = 0;
	private int scrollX = 0, scrollY = 0;
	private boolean isVisible = true;
	private boolean isEnabled = true;
	private boolean isTouched = false;

	private boolean isAnimatingLeft = false;
	private int targetLeft = 0;
	private static final int ANIMATION_STEPS = 6;

	public SceneControl() {
	}

	// ------------------------------------------------------------------ scene

	public void setSceneBuilder(SceneBuilder sceneBuilder) {
		this.sceneBuilder = sceneBuilder;
	}

	public SceneBuilder getSceneBuilder() {
		return sceneBuilder;
	}

	public SceneControl getParent() {
		return parent;
	}

	public void setParent(SceneControl parent) {
		this.parent = parent;
		updateBounds();
	}

	/** Reference units to pixels. */
	protected int scale(int value) {
		return ScreenHelper.getScaled(value);
	}

	// ------------------------------------------------------------------ position and size

	public int getLeft() {
		return (parent != null ? parent.getLeft() : 0) + relativeLeft + scrollX;
	}

	public int getTop() {
		return (parent != null ? parent.getTop() : 0) + relativeTop + scrollY;
	}

	public int getRight() {
		return getLeft() + width;
	}

	public int getBottom() {
		return getTop() + height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Left inside the parent (or the surface), without scroll. */
	public int getRelativeLeft() {
		return relativeLeft;
	}

	/** Top inside the parent (or the surface), without scroll. */
	public int getRelativeTop() {
		return relativeTop;
	}

	public void setLeft(int left) {
		this.relativeLeft = left;
		updateBounds();
	}

	public void setTop(int top) {
		this.relativeTop = top;
		updateBounds();
	}

	public void setPosition(int left, int top) {
		this.relativeLeft = left;
		this.relativeTop = top;
		updateBounds();
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		updateBounds();
	}

	public void setWidth(int width) {
		this.width = width;
		updateBounds();
	}

	public void setHeight(int height) {
		this.height = height;
		updateBounds();
	}

	public void setScrollX(int scrollX) {
		this.scrollX = scrollX;
		updateBounds();
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
		updateBounds();
	}

	/** How far the content of the control is scrolled down (0 or negative); 0 for a control that doesn't scroll it. */
	public int getCurrentScrollY() {
		return 0;
	}

	public int getScrollX() {
		return scrollX;
	}

	public int getScrollY() {
		return scrollY;
	}

	/** The surface rectangle of the control. */
	public Rect getBounds() {
		updateBounds();
		return bounds;
	}

	private void updateBounds() {
		int left = getLeft();
		int top = getTop();
		bounds.set(left, top, left + width, top + height);
	}

	public boolean contains(int x, int y) {
		return getBounds().contains(x, y);
	}

	// ------------------------------------------------------------------ state

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean visible) {
		if (this.isVisible != visible) {
			this.isVisible = visible;
			if (!visible)
				isTouched = false;
			invalidate();
		}
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setEnabled(boolean enabled) {
		if (this.isEnabled != enabled) {
			this.isEnabled = enabled;
			invalidate();
		}
	}

	// ------------------------------------------------------------------ painting

	/** Draws the control on the surface canvas, at getBounds. */
	protected abstract void draw(Canvas canvas);

	/** Asks the scene to paint this control again. */
	public void invalidate() {
		invalidate(this);
	}

	/** Asks the scene to paint the given control again. */
	public void invalidate(SceneControl control) {
		if (sceneBuilder != null)
			sceneBuilder.invalidate(control);
	}

	// ------------------------------------------------------------------ touch

	protected void touchDown(int x, int y) {
		isTouched = isVisible && isEnabled && getBounds().contains(x, y);
	}

	protected void touchMove(int x, int y) {
	}

	protected void touchUp(int x, int y) {
		boolean wasTouched = isTouched;
		isTouched = false;
		if (wasTouched && isVisible && isEnabled && getBounds().contains(x, y))
			controlClicked();
	}

	/**
	 * The control was clicked: touched and released inside it. Controls that react to a click as
	 * a whole override it; by default the control is painted again in its released state.
	 */
	protected void controlClicked() {
		invalidate();
	}

	protected void touchCancel(int x, int y) {
		isTouched = false;
	}

	/** Whether the control took the current touch. */
	public boolean isTouched() {
		return isTouched;
	}

	// ------------------------------------------------------------------ animation

	/** Moves the control to the left position over a few frames. */
	public void animateToFixedLeft(int left) {
		targetLeft = left - (parent != null ? parent.getLeft() : 0) - scrollX;
		isAnimatingLeft = targetLeft != relativeLeft;
		invalidate();
	}

	protected boolean isInAnimation() {
		return isAnimatingLeft;
	}

	/** Moves the running animation one frame on; returns the rectangle to paint. */
	protected Rect updateAnimation() {
		if (isAnimatingLeft) {
			int distance = targetLeft - relativeLeft;
			int step = distance / ANIMATION_STEPS;
			if (step == 0)
				step = distance;
			relativeLeft += step;
			isAnimatingLeft = relativeLeft != targetLeft;
			updateBounds();
		}
		return getBounds();
	}
}
