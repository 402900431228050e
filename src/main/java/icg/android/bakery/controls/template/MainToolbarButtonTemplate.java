/*
 * Draws a toolbar button as a rounded rectangle, filled darker while pressed and outlined in grey.
 * When the button has an image, the image and any text are laid out as one block centred
 * horizontally, with the text to the right of the image after a scaled gap. Both are centred
 * vertically, and both are clipped to the button rectangle. A button without an image gets only
 * the background and outline, even if it has text. The base class's backPaint, linePaint and
 * textPaint are reconfigured on every draw.
 */
package icg.android.bakery.controls.template;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomButtonTemplate;
import icg.android.controls.ScreenHelper;

public class MainToolbarButtonTemplate extends CustomButtonTemplate{
	
	/**
	 * Scaled corner radius, shared by the fill and the outline so the two shapes line up.
	 */
	private final int RADIUS = ScreenHelper.scale(7);
	private final int pressedBackColor, backColor, textColor, pressedTextColor, textSize;
	
	public MainToolbarButtonTemplate(){
		pressedBackColor = 0xFF222222;
		backColor = 0xFF5E5E5E;
		textColor = 0xFFEFEFEF;
		pressedTextColor = 0xFFFFFFFF;
		this.textSize = ScreenHelper.scale(18);
		
		// Left alignment makes the x passed to drawText the start of the text, which the layout
		// below relies on.
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(textSize);
	}
	
	@Override
	public void draw(Canvas canvas, Rect rect, CustomButton customButton) {
		backPaint.setColor(customButton.isPressed? pressedBackColor : backColor);
		linePaint.setStrokeWidth((float) (1.2));	
		linePaint.setColor(0xFF585858);

		canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, backPaint);
		canvas.drawRoundRect(rect.left, rect.top, rect.right, rect.bottom, RADIUS, RADIUS, linePaint);	
		
		if (customButton.getImage() != null) {
			float imageRelYStart, imageX, imageY;
			// width starts as the image width alone and becomes image plus gap plus text when
			// there is text. With an image 40 wide, text 60 wide, a gap of 10 and a rect 200 wide,
			// width is 110, imageX is left+45 and textX is left+95.
			float textRelYStart, textX, textY, width = customButton.getImageWidth();
			int separation = 0;
			Paint.FontMetrics fontMetrics = null;
			
			//text
			if (customButton.getText() != null && !customButton.getText().isEmpty()) {
				float textWidth = textPaint.measureText(customButton.getText());
			
				fontMetrics = textPaint.getFontMetrics();
				textRelYStart = fontMetrics.bottom;
				textRelYStart = fontMetrics.top;
				separation = ScreenHelper.scale(10);			
				width = textWidth + customButton.getImageWidth() + separation;
			}
			
			//image
			imageX = rect.left + (rect.width() - width) / 2;
			// Drawn image height keeps the bitmap's aspect ratio at the button's image width: an
			// 80x60 bitmap at width 40 gives 30.
			imageRelYStart = customButton.getImageWidth() * customButton.getImage().getHeight() / customButton.getImage().getWidth();
			imageY = rect.top + rect.height() / 2f - imageRelYStart / 2;
			
			//text
			textX = 0;
			textY = 0;
			if (customButton.getText() != null && !customButton.getText().isEmpty()) {
				// Ascent is negative, so subtracting half of ascent plus descent moves the
				// baseline to where the glyphs sit centred on the middle of the rect.
				textY = rect.top + rect.height() / 2f - (fontMetrics.ascent + fontMetrics.descent) / 2;
				textX = imageX + customButton.getImageWidth() + separation;
			}	
			
			// The finally block restores the canvas, so the clip never leaks into later drawing,
			// even if drawing throws.
			canvas.save();
			try {
				canvas.clipRect(rect);
				drawScaledImage(canvas, customButton.getImage(), (int) imageX, (int) imageY, customButton.getImageWidth());			

				textPaint.setColor(customButton.isPressed? pressedTextColor : textColor);
				if (customButton.getText() != null && !customButton.getText().isEmpty())
					canvas.drawText(customButton.getText(), textX, textY, textPaint);
			} finally {
				canvas.restore();
			}
		}
	}
}
