/*
 * Draws HTML-derived styled text inside the control's bounds, optionally followed by a red
 * asterisk, and reports touches inside the bounds to its parent. setText parses the HTML into a
 * Spanned and invalidates the control. draw loads a shared TextPaint from the font, lays the text
 * out in a StaticLayout clipped to the bounds, and measures its width to place the asterisk. font
 * holds the text style, and font2 is derived from it for the asterisk.
 */
package icg.android.surfaceControls.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.utils.HtmlUtils;

public class SceneSpannedLabel extends SceneControl {
	private Spanned spannedText;
	
	private final SceneTemplate drawHelper;
	private final SceneTextFont font = new SceneTextFont();

	/**
	 * Static and shared by every label, created by the first constructor; draw resets each
	 * property it uses because other labels may have changed them.
	 */
	private static TextPaint textPaint;
	private boolean isRequired;
	private float textWidth;
	
	private SceneTextFont font2 = new SceneTextFont();

	
	public SceneSpannedLabel(int width, int height, SceneTextFont font) {
		super();
		
		drawHelper = new SceneTemplate();
		createTextPaint();
		setSize(width, height);
		setFont(font);
	}
	
	public void setRequired(boolean value) {
		isRequired = value;
	}
	
	private void createTextPaint() {
        if (textPaint == null) {
        	textPaint = new TextPaint();
        	textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);
        	textPaint.setAntiAlias(true);
        }
    }

	//MUTATE FONT METHODS
	public void setFont(SceneTextFont font) {
		this.font.assign(font);
        
        //font used to draw the required mark
        font2 = new SceneTextFont();
        // Built from the argument with a fixed color, so setTextColor changes the text but not the
        // asterisk.
        font2.initialize(font.getTypeface(), font.getTextSize(), 0xffbb0000, font.getAlignment(), font.isBold());
	}

	public void setTextColor(int textColor) {
		font.setTextColor(textColor); 
	}
	
	/**
	 * Gets the font used to draw the text.
	 */
	public SceneTextFont getFont() {
		return font;
	}
	
	public void setTextAlignment(Layout.Alignment alignment) {
		font.setAlignment(alignment);
		font2.setAlignment(alignment);
	}
	
	public void setText(String text) {
		spannedText = HtmlUtils.fromHtml(text);
		invalidate(this);
	}	

	public Spanned getText() {
		return spannedText;
	}	

	@Override
	protected void draw(Canvas canvas) {
		if (spannedText != null) {
			textPaint.setTypeface(font.getTypeface());
			// Horizontal alignment is handled by the StaticLayout's alignment, so the paint stays
			// left-aligned.
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaint.setTextSize(font.getTextSize());
			textPaint.setColor(font.getTextColor());
			textPaint.setFakeBoldText(font.isBold());
			
			if (font.isCursive())
				textPaint.setTextSkewX(-0.25f);		
			else
				textPaint.setTextSkewX(0);		
			
			Layout.Alignment alignment = font.getAlignment();

			canvas.save();
			canvas.clipRect(getBounds());
			
			// The layout is rebuilt on every draw and wraps at one pixel less than the bounds
			// width.
			final StaticLayout staticLayout = new StaticLayout(spannedText, textPaint, getBounds().width() - 1, alignment, 1.0f, (float) 0.0, false);
				
			// The translation happens after clipping because the layout draws from its own origin.
			canvas.translate(getLeft(), getTop());
			staticLayout.draw(canvas);
			canvas.restore();
			
			//we update the text width for further use
			textWidth = textPaint.measureText(spannedText.toString());
		}
		
		if(isRequired) {
			// Example: left 10, a scale of 1 and a text width of 80 put the asterisk at 10 + 5 +
			// 80 = 95.
			int xPosition = getLeft() + ScreenHelper.getScaled(5) + (int) textWidth;
			drawHelper.drawText(canvas, "*", xPosition, getTop() + ScreenHelper.getScaled(5), getWidth(), getHeight(), font2);
		}
	}

	@Override
	protected void touchDown(int xPosition, int yPosition) {
		// The base touch handling is not called, and the click is always reported with index 0.
		if (getBounds().contains(xPosition, yPosition) && isEnabled()) {
			if (getParent() != null && getParent() instanceof SceneItemsControl) {
				SceneItemsControl parent = (SceneItemsControl) getParent();
				parent.onSceneControlClick(this, 0);					
			}
		}
	}
}
