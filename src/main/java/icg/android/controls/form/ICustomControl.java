package icg.android.controls.form;

import android.graphics.Bitmap;
import android.graphics.Rect;

/** What a template needs to draw a control. */
public interface ICustomControl {
	String getCaption();

	Bitmap getImage();

	Bitmap getSelectedImage();

	/** The control's area in its own coordinates. */
	Rect getBounds();

	boolean isTouched();

	boolean isEnabled();
}
