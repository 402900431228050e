/*
 * Copies a scale barcode field's data, template, decimals, type and digit visibility from a
 * LabelField. draw paints a given bitmap at full opacity at the field's bounds.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.tpv.entities.label.field.LabelField;

public class LabelDesignScaleBarcode extends LabelDesignField {
	public String data;
	public String template;
	public int decimals;
	public int barcodeType;
	public boolean showDigits;
	private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LabelDesignScaleBarcode() {
		super();
	}
	
	@Override
	public void setProperties(LabelField field) {
		super.setProperties(field);
		data = field.getDescription();
		template = field.getTemplate();
		decimals = field.getBarcodeDecimals();
		barcodeType = field.barcodeType;
		showDigits = field.isBarcodeDataVisible;
	}

	public String getTemplate() {
		// Never returns null; an unset template comes back as an empty string.
		return template == null ? "" : template;
	}

	public void draw(Canvas canvas, Rect mergeBounds, Bitmap image, int cornerRadius) {
		// Without mergeBounds the bitmap sits at the bounds plus cornerRadius; with it, the bitmap
		// is shifted right by mergeBounds.left.
		int px = mergeBounds != null ? mergeBounds.left : 0;

		opacityPaint.setAlpha(255);

		canvas.drawBitmap(image,
				px + bounds.left + cornerRadius,
				bounds.top + cornerRadius,
				opacityPaint);
	}
}
