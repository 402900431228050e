/*
 * Holds a label field's picture. When the field type is 2, setProperties decodes the field's byte
 * array into a Bitmap. draw paints whatever bitmap it is passed at full opacity, at the field's
 * bounds.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.tpv.entities.label.field.LabelField;

public class LabelDesignImage extends LabelDesignField{
	public Bitmap image;
	private final Paint opacityPaint= new Paint(Paint.ANTI_ALIAS_FLAG);
	public String imagePath;

	public LabelDesignImage() {
		super();
	}

	@Override
	public void setProperties(LabelField f) {
		super.setProperties(f);
		// 2 = campo de tipo imagen
		if(f.labelFieldType == 2){
			// With missing or empty bytes the method returns early, so image keeps its previous
			// value, which may be null.
			if (f.image == null || f.image.length <= 0)
				return;

			image = BitmapFactory.decodeByteArray(f.image, 0, f.image.length);
		}
	}
	
	public String getImagePath() {
		return imagePath == null ? "" : imagePath;
	}

	public void draw(Canvas canvas, Rect mergeBounds, Bitmap image, int cornerRadius, int realRadius) {

		// A null mergeBounds means no horizontal shift. x is offset by cornerRadius, while y is
		// offset by realRadius.
		int px = mergeBounds != null ? mergeBounds.left : 0;

		opacityPaint.setAlpha(255);

		canvas.drawBitmap(image,
				px + bounds.left + cornerRadius,
				bounds.top + realRadius,
				opacityPaint);
	}
}
