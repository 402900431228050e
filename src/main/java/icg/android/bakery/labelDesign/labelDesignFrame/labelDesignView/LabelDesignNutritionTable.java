/*
 * Keeps a nutrition table field's column visibility as three flags. The flags are read from the
 * field's description as a three-character mask and written back in the same form by
 * getVisibleColumns. draw paints a bitmap it is given at the field's bounds.
 */
package icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.production.NutritionInfoList;

public class LabelDesignNutritionTable extends LabelDesignField {

	public NutritionInfoList nutritionInfoList;
	private final Paint opacityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public boolean show100Column = true;
	public boolean showUnitColumn = true;
	public boolean showPercentageColumn = true;

	@Override
	public void setProperties(LabelField f) {
		super.setProperties(f);
		setVisibleColumns(f.getDescription());
	}

	public void setVisibleColumns(String visibleColumns) {
		// visibleColumns viene como string de 3 caracteres: "110" = columnas 100 y unidad visibles, porcentaje no
		if (visibleColumns.equals("111") || visibleColumns.isEmpty()) {
			this.show100Column = true;
			this.showUnitColumn = true;
			this.showPercentageColumn = true;
		} else if (visibleColumns.length() == 3) {
			this.show100Column = visibleColumns.charAt(0) == '1';
			this.showUnitColumn = visibleColumns.charAt(1) == '1';
			this.showPercentageColumn = visibleColumns.charAt(2) == '1';
		}
	}

	/**
	 * Builds the mask in the order 100, unit, percentage, so true, false, true gives "101", the
	 * exact form setVisibleColumns reads back.
	 */
	public String getVisibleColumns() {
		String columns = "";
		columns += show100Column ? "1" : "0";
		columns += showUnitColumn ? "1" : "0";
		columns += showPercentageColumn ? "1" : "0";
		return columns;
	}

	public void draw(Canvas canvas, Rect mergeBounds, Bitmap image, int cornerRadius) {
		// The bitmap is placed at the bounds plus cornerRadius on both axes, and shifted right by
		// mergeBounds.left when that is given.
		int px = mergeBounds != null ? mergeBounds.left : 0;

		opacityPaint.setAlpha(255);

		canvas.drawBitmap(image,
				px + bounds.left + cornerRadius,
				bounds.top + cornerRadius,
				opacityPaint);
	}
}
