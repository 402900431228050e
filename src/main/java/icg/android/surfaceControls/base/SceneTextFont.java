/*
 * Holds the text attributes that SceneTemplate applies to its paint; setters only store values and
 * repaint nothing, so controls copy a font with assign and then invalidate themselves. A null
 * typeface or alignment is replaced by the default in initialize and in the setters, so the
 * getters don't return null. The line spacing has no setter here: it stays 1.0 unless assign
 * copies it from another font.
 */
package icg.android.surfaceControls.base;

import android.graphics.Typeface;
import android.text.Layout;

/**
 * How a scene control writes its text: typeface, size in pixels, colour, alignment, bold and
 * cursive, and the line spacing multiplier used when the text takes several lines.
 */
public class SceneTextFont {

	private Typeface typeface = Typeface.DEFAULT;
	/**
	 * Pixels, not scaled.
	 */
	private int textSize = 20;
	private int textColor = 0xFF000000;
	private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
	private boolean isBold = false;
	private boolean isCursive = false;
	private float spacing = 1.0f;

	public SceneTextFont() {
	}

	/**
	 * Cursive stays false and spacing 1.0; only assign changes spacing.
	 */
	public SceneTextFont(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
		initialize(typeface, textSize, textColor, alignment, isBold);
	}

	public void initialize(Typeface typeface, int textSize, int textColor, Layout.Alignment alignment, boolean isBold) {
		this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
		this.textSize = textSize;
		this.textColor = textColor;
		this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
		this.isBold = isBold;
	}

	/** Copies every attribute of font. */
	public void assign(SceneTextFont font) {
		// A null font leaves every attribute as it was.
		if (font == null)
			return;
		// initialize takes five attributes; the two it doesn't take are copied after it.
		initialize(font.typeface, font.textSize, font.textColor, font.alignment, font.isBold);
		this.isCursive = font.isCursive;
		this.spacing = font.spacing;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface == null ? Typeface.DEFAULT : typeface;
	}

	public int getTextSize() {
		return textSize;
	}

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

	public boolean isCursive() {
		return isCursive;
	}

	public void setCursive(boolean cursive) {
		this.isCursive = cursive;
	}

	public float getSpacing() {
		return spacing;
	}
}
