package icg.android.controls.form;

import android.graphics.Canvas;

/** Draws a control in place of its own drawing. */
public interface ICustomControlTemplate {
	void draw(Canvas canvas, ICustomControl control);
}
