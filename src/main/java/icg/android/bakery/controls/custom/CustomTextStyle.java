/*
 * Holds a text look as plain values with chainable setters; CustomTextBox.setTextStyle reads them
 * all at once, so later changes to a style reach a box only when the style is applied again.
 */
package icg.android.bakery.controls.custom;

import android.graphics.Typeface;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.Alignment;

/**
 * A text look (typeface, size, colour, weight and alignment) shared by several controls.
 */
public class CustomTextStyle {

	private Typeface typeface;
	/**
	 * The default is already scaled to pixels, as TextPaint.setTextSize expects.
	 */
	private int textSize = ScreenHelper.scale(16);
	private int textColor = 0xFF000000;
	private boolean bold;
	/**
	 * A null alignment set here makes CustomTextBox keep its own.
	 */
	private Alignment alignment = Alignment.LEFT;

	public Typeface getTypeface() { return typeface; }

	public CustomTextStyle setTypeface(Typeface typeface) {
		this.typeface = typeface;
		return this;
	}

	public int getTextSize() { return textSize; }

	public CustomTextStyle setTextSize(int textSize) {
		this.textSize = textSize;
		return this;
	}

	public int getTextColor() { return textColor; }

	public CustomTextStyle setTextColor(int textColor) {
		this.textColor = textColor;
		return this;
	}

	public boolean isBold() { return bold; }

	public CustomTextStyle setBold(boolean bold) {
		this.bold = bold;
		return this;
	}

	public Alignment getAlignment() { return alignment; }

	public CustomTextStyle setAlignment(Alignment alignment) {
		this.alignment = alignment;
		return this;
	}
}
