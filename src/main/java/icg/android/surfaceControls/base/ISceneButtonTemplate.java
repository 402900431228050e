package icg.android.surfaceControls.base;

import android.graphics.Canvas;

/** Draws a SceneButton in a style of its own; the button gives its state through its getters. */
public interface ISceneButtonTemplate {
	void draw(Canvas canvas, SceneButton button);
}
