package icg.android.dailyCashCount.templates;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;

/**
 * The arrow buttons that step to the previous or next day, month or year: the arrow image fills
 * the button, the pressed image while it is touched, faded when the button is disabled.
 */
public class NextButtonTemplate implements ICustomControlTemplate {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	@Override
	public void draw(Canvas canvas, ICustomControl control) {
		Bitmap image = control.isTouched() && control.getSelectedImage() != null ? control.getSelectedImage() : control.getImage();
		if (image == null)
			return;
		Rect bounds = control.getBounds();
		paint.setAlpha(control.isEnabled() ? 255 : 100);
		canvas.drawBitmap(image, null, bounds, paint);
	}
}
