package icg.android.controls.template;

import android.graphics.Typeface;
import android.text.Layout;

/**
 * A text style for TemplateBase: typeface, size in pixels, colour, alignment and bold. spacing is
 * the line spacing multiplier of texts of several lines.
 */
public class TemplateFont {

	private Typeface typeface;
	private int textSize;
	private int textColor;
	private Layout.Alignment alignment;
	private boolean isBold;
	public float spacing = 1f;

	public TemplateFont(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
		this.typeface = typeface;
		this.textSize = textSize;
		this.textColor = textColor;
		this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
		this.isBold = isBold;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public int getTextSize() {
		return textSize;
	}

	/** Size in pixels. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public Layout.Alignment getAlignment() {
		return alignment;
	}

	public void setAlignment(Layout.Alignment alignment) {
		this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
	}

	public boolean isBold() {
		return isBold;
	}

	public void setBold(boolean bold) {
		this.isBold = bold;
	}
}
