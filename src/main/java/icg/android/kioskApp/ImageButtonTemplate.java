package icg.android.kioskApp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.controls.form.ICustomControl;
import icg.android.controls.form.ICustomControlTemplate;

/**
 * Draws a form button as its image only, fitted into the button with its proportions kept and
 * centred: the selected image while it is pushed (the normal one when there is none), faded when
 * the button is disabled.
 */
public class ImageButtonTemplate implements ICustomControlTemplate {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect target = new Rect();

    @Override
    public void draw(Canvas canvas, ICustomControl control) {
        Bitmap image = control.isTouched() && control.getSelectedImage() != null ? control.getSelectedImage() : control.getImage();
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0)
            return;

        Rect bounds = control.getBounds();
        float scale = Math.min((float) bounds.width() / image.getWidth(), (float) bounds.height() / image.getHeight());
        int width = Math.round(image.getWidth() * scale);
        int height = Math.round(image.getHeight() * scale);
        int left = bounds.left + (bounds.width() - width) / 2;
        int top = bounds.top + (bounds.height() - height) / 2;
        target.set(left, top, left + width, top + height);

        paint.setAlpha(control.isEnabled() ? 255 : 100);
        canvas.drawBitmap(image, null, target, paint);
    }
}
