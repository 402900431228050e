package icg.android.surfaceControls.base;

import android.graphics.Canvas;

import icg.android.surfaceControls.dragDrop.IDragDropSource;
import icg.android.surfaceControls.dragDrop.IDragDropTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The scene of a SurfaceControl: its controls, drawn in the order they were added (those added on
 * top after all the others), the touches they get and the repaints they ask for.
 * Between lockPaint and unlockPaint the repaints asked for wait, so several changes paint once.
 * While a control drags items (an IDragDropSource), the drop targets of the scene follow it.
 */
public class SceneBuilder {

	private final SurfaceControl surface;
	private final List<SceneControl> controls = Collections.synchronizedList(new ArrayList<>());
	private final List<SceneControl> topControls = Collections.synchronizedList(new ArrayList<>());
	private int paintLocks = 0;
	private boolean isPaintPending = false;
	private SceneControl touchedControl;

	public SceneBuilder(SurfaceControl surface) {
		this.surface = surface;
	}

	public <T extends SceneControl> T addControl(int x, int y, T control) {
		prepare(x, y, control);
		controls.add(control);
		invalidate(control);
		return control;
	}

	/** Adds the control over every control added with addControl, now or later. */
	public <T extends SceneControl> T addControlOnTop(int x, int y, T control) {
		prepare(x, y, control);
		topControls.add(control);
		invalidate(control);
		return control;
	}

	private void prepare(int x, int y, SceneControl control) {
		control.setParent(null);
		control.setPosition(x, y);
		control.setSceneBuilder(this);
	}

	public void removeControl(SceneControl control) {
		controls.remove(control);
		topControls.remove(control);
		if (touchedControl == control)
			touchedControl = null;
		invalidate(control);
	}

	/** The controls in drawing order. */
	public List<SceneControl> getControls() {
		List<SceneControl> list;
		synchronized (controls) {
			list = new ArrayList<>(controls);
		}
		synchronized (topControls) {
			list.addAll(topControls);
		}
		return list;
	}

	// ------------------------------------------------------------------ painting

	public synchronized void lockPaint() {
		paintLocks++;
	}

	public void unlockPaint() {
		boolean mustPaint;
		synchronized (this) {
			if (paintLocks > 0)
				paintLocks--;
			mustPaint = paintLocks == 0 && isPaintPending;
			if (mustPaint)
				isPaintPending = false;
		}
		if (mustPaint)
			surface.repaint();
	}

	public void invalidate() {
		boolean mustPaint;
		synchronized (this) {
			mustPaint = paintLocks == 0;
			if (!mustPaint)
				isPaintPending = true;
		}
		if (mustPaint)
			surface.repaint();
	}

	/** A control changed: the scene is painted again. */
	public void invalidate(SceneControl control) {
		invalidate();
	}

	public synchronized boolean isPaintLocked() {
		return paintLocks > 0;
	}

	/** Draws every visible control, and over them the items being dragged. */
	public void draw(Canvas canvas) {
		List<SceneControl> list = getControls();
		for (SceneControl control : list) {
			if (control.isVisible())
				control.draw(canvas);
		}
		for (SceneControl control : list) {
			if (control.isVisible() && control instanceof IDragDropSource)
				((IDragDropSource) control).drawDraggingItems(canvas);
		}
	}

	public boolean isInAnimation() {
		for (SceneControl control : getControls()) {
			if (control.isVisible() && control.isInAnimation())
				return true;
		}
		return false;
	}

	/** Moves every running animation one frame on. */
	public void updateAnimation() {
		for (SceneControl control : getControls()) {
			if (control.isVisible() && control.isInAnimation())
				control.updateAnimation();
		}
	}

	// ------------------------------------------------------------------ touch

	/** The touch goes to the topmost visible control under it that takes it. */
	public void touchDown(int x, int y) {
		touchedControl = null;
		List<SceneControl> list = getControls();
		for (int i = list.size() - 1; i >= 0; i--) {
			SceneControl control = list.get(i);
			if (control.isVisible() && control.isEnabled() && control.getBounds().contains(x, y)) {
				control.touchDown(x, y);
				if (control.isTouched()) {
					touchedControl = control;
					break;
				}
			}
		}
	}

	public void touchMove(int x, int y) {
		if (touchedControl != null) {
			touchedControl.touchMove(x, y);
			notifyDragDropTargets(x, y, false);
		}
	}

	public void touchUp(int x, int y) {
		if (touchedControl != null) {
			notifyDragDropTargets(x, y, true);
			SceneControl control = touchedControl;
			touchedControl = null;
			control.touchUp(x, y);
		}
	}

	public void touchCancel(int x, int y) {
		if (touchedControl != null) {
			SceneControl control = touchedControl;
			touchedControl = null;
			control.touchCancel(x, y);
		}
	}

	private void notifyDragDropTargets(int x, int y, boolean dragFinished) {
		if (!(touchedControl instanceof IDragDropSource))
			return;
		List<?> draggingItems = ((IDragDropSource) touchedControl).getDraggingItems();
		if (draggingItems == null || draggingItems.isEmpty())
			return;
		for (SceneControl control : getControls()) {
			if (control != touchedControl && control.isVisible() && control instanceof IDragDropTarget)
				((IDragDropTarget) control).handleDragDropTarget(x, y, touchedControl, dragFinished);
		}
	}
}
