/*
 * Abstract base for the rows of the formula design view. Each subclass computes its rectangles in
 * setLayout, paints itself in draw, and reacts in handleTouchDown and handleTouchUp. Draw and
 * touch receive the same dragLeft/dragTop so hit tests match what is on screen. The base owns one
 * set of Paint objects that every helper reconfigures before it draws. That makes the paints
 * mutable state shared by all helper calls on a block, so no helper may assume a color, size,
 * alignment or stroke left by an earlier call.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.TextPaint;

import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.FormulaDesignViewResources;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.formulas.FormulaMember;

public abstract class FormulaBlock
{
    /**
     * Distinct int codes 1 to 8, declared alongside blockId, which FormulaBlockList matches
     * against when it looks blocks up.
     */
    public static final int FIELD_NAME=1;
    public static final int FORMULA_RESULT_TYPE=2;
    public static final int IS_CONDITIONAL=3;
    public static final int CONDITIONS=4;
    public static final int CONDITION_DIAGRAM=5;
    public static final int EXPRESSION_OK=6;
    public static final int EXPRESSION_FAIL=7;
    public static final int EXPRESSION=8;
    
    public int blockId;
    /**
     * Filled in by the subclass's setLayout and painted by drawBackground; the other helpers take
     * their own rectangles instead.
     */
    public Rect bounds=new Rect();
	protected CommandListener listener;
    
    /**
     * Reused destination and source rectangles for drawScaledImage, so no Rect is allocated on
     * each frame.
     */
    private final Rect targetBitmapRect=new Rect();
    private final Rect bitmapRect=new Rect();
    private final Paint opacityPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * Scratch float rectangle for drawEdition's rounded shapes; it is overwritten on every call.
     */
    RectF rectBounds = new RectF();
	private final Paint backPaint;
	private final Paint linePaint;

    private final TextPaint textPaint;
    private final TextPaint boldPaint;

	public void setListener(CommandListener commandListener)
	{
		this.listener=commandListener;   
	}
	
    public FormulaBlock()
    {
	    backPaint=new Paint();
	    backPaint.setStyle(Paint.Style.FILL);
	    
	    linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
	    linePaint.setStyle(Paint.Style.STROKE);
	    linePaint.setStrokeWidth(1);

	    // The flags are distinct bits, so adding them gives the same value as OR-ing them. Both
	    // text paints share one typeface and differ only in fake bold.
	    textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG+Paint.SUBPIXEL_TEXT_FLAG);
    	textPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
    	
    	boldPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG+Paint.SUBPIXEL_TEXT_FLAG);
    	boldPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
    	boldPaint.setFakeBoldText(true);
    }
    
    /**
     * Subclasses receive the rectangle the list assigned and fill in bounds; FormulaCheckBlock
     * returns the bottom edge it occupies.
     */
    public abstract int setLayout(Rect clipRect);
    
    public abstract int getTotalWidth();

    public abstract Point getPopupPoint(FormulaMember formulaMember);

    public abstract void draw(Canvas canvas, int dragLeft, int dragTop);
    
    public abstract boolean handleTouchDown(int x, int y, int dragLeft, int dragTop);
    
    public abstract boolean handleTouchUp(int x, int y, int dragLeft, int dragTop);
    
    /**
     * Fills the whole of bounds, so it draws correctly only after setLayout has run.
     */
    protected void drawBackground(Canvas canvas, int color)
    {
		backPaint.setColor(color);
    	canvas.drawRect(bounds, backPaint);
    }
	
	public void drawText(Canvas canvas, String text, Rect rect, Alignment align, int textColor, int textSize, boolean bold)
	{
		// Uses a default downward nudge of scale(2) below the computed center baseline.
		drawText(canvas, text, rect, align, textColor, textSize, bold, ScreenHelper.scale(2));
	}
	
	public void drawText(Canvas canvas, String text, Rect rect, Alignment align, int textColor, int textSize, boolean bold, int verticalOffset)
	{
		// Returns before save/clip, so null or empty text draws nothing and leaves the canvas
		// state alone.
		if(text==null || text.isEmpty())
			return;
		
		try
		{
			// The clip keeps long text inside rect; restore in finally undoes the clip even if
			// drawing throws.
			canvas.save();
			canvas.clipRect(rect);
			
			//ALIGN_NORMAL=left aligned, ALIGN_OPPOSITE=right aligned, ALIGN_CENTER=center aligned
			int textX = 0;
			switch(align)
			{
				case ALIGN_NORMAL: 
					textX = rect.left;
					textPaint.setTextAlign(Align.LEFT);
					break;
					
				case ALIGN_OPPOSITE: 
					textX = rect.right;
					textPaint.setTextAlign(Align.RIGHT);
					break;
					
				case ALIGN_CENTER: 
					textX = rect.centerX();
					textPaint.setTextAlign(Align.CENTER);
					break;
			}
			
			textPaint.setColor(textColor);
			textPaint.setTextSize(textSize);
			textPaint.setFakeBoldText(bold);
			FontMetrics metrics=textPaint.getFontMetrics();
			// Centers the glyphs vertically. For example, with rect 0..40 and metrics top -20,
			// bottom 5, textY = 20 - (-15/2) = 27.5, plus verticalOffset. The rect midpoint uses
			// integer division.
			float textY = ((rect.top + rect.bottom) / 2) - (metrics.bottom + metrics.top) / 2 + verticalOffset;
			canvas.drawText(text, textX, textY, textPaint);
		}
		finally
		{
			canvas.restore();
		}
	}    
   
    protected void drawCheckBox(Canvas canvas, Rect rect, int size, String text, int textSize, boolean isChecked, boolean isPressed)
    {
		// Layout offsets for the box corner radius, the gap before the caption, and a baseline
		// nudge for the caption.
		int rounded=ScreenHelper.scale(3);
		int gap=ScreenHelper.scale(10);
    	int textYpos=ScreenHelper.scale(6);
    	
    	// Sets stroke width 1.2 on linePaint and leaves it set, so later outlines from this block
    	// also use it.
    	linePaint.setStrokeWidth(1.2f);
    	linePaint.setColor(Color.DKGRAY);
    	backPaint.setColor(isPressed? 0xFFEEEEEE : Color.WHITE);
    	
    	int top=rect.top;
    	// The fill is drawn first and the outline on the same rounded square second, so the border
    	// stays visible over the pressed or white fill.
    	canvas.drawRoundRect(rect.left, top, rect.left+size, top+size, rounded, rounded, backPaint);
    	canvas.drawRoundRect(rect.left, top, rect.left+size, top+size, rounded, rounded, linePaint);
    	
    	// For size 32, the tick is 21 wide (32/1.5 truncated) and inset 6 from the box's top-left
    	// corner.
    	int imgSize=(int)(size/1.5);
    	int imgXpos=size/5;

    	if(isChecked)
    		drawScaledImage(canvas, FormulaDesignViewResources.checkBitmap,  rect.left+imgXpos, rect.top+imgXpos, imgSize);
    	
    	if(text!=null && !text.isEmpty())
    	{
			textPaint.setTextSize(textSize);
			textPaint.setTextAlign(Align.LEFT);
			textPaint.setColor(Color.BLACK);
			textPaint.setFakeBoldText(false);
    		// The caption starts gap to the right of the box, with its baseline at the box's
    		// vertical middle plus textYpos.
    		canvas.drawText(text, rect.left + size + gap, rect.top+size/2+textYpos, textPaint);
    	}
    }    
	
   void drawScaledImage(Canvas canvas, Bitmap image, int x, int y, int width)
    {
    	// Keeps the aspect ratio: a 60x40 bitmap drawn 30 wide gets height 40*30/60 = 20.
    	// Multiplying before dividing limits integer truncation.
    	int height=image.getHeight()*width/image.getWidth();

    	targetBitmapRect.set(x, y, width + x, height + y);
    	bitmapRect.set(0, 0, image.getWidth(), image.getHeight());
    	
    	// Alpha 155 of 255 draws the image partly transparent.
    	opacityPaint.setAlpha(155);
    	canvas.drawBitmap(image, bitmapRect, targetBitmapRect, opacityPaint);
    }
   
   protected void drawRectangle(Canvas canvas, Rect rect, int color)
   {
		backPaint.setColor(color);
		canvas.drawRect(rect, backPaint);
   }
   
   protected void drawEdition(Canvas canvas, Rect rect, String text, Alignment align, int backColor, int foreColor, 
		   int textSize, int verticalOffset)
   {
	   // These overloads fill in the defaults: vertical offset scale(2) and no function icon.
	   drawEdition(canvas, rect, text, align, backColor, foreColor, textSize, verticalOffset, false);
   }

   protected void drawEdition(Canvas canvas, Rect rect, String text, Alignment align, int backColor, int foreColor, int textSize, boolean function)
   {
	   drawEdition(canvas, rect, text, align, backColor, foreColor, textSize, ScreenHelper.scale(2), function);
   }
   
   protected void drawEdition(Canvas canvas, Rect rect, String text, Alignment align, int backColor, int foreColor, int textSize)
   {
	   drawEdition(canvas, rect, text, align, backColor, foreColor, textSize, ScreenHelper.scale(2), false);
   }

   protected float getEditWidth(String text, int textSize)
   {
		// Measures as fake bold and adds scale(65) of room for padding and icon, so the width is
		// not smaller than the drawn text needs. textPaint stays bold afterwards; each drawing
		// helper resets it.
		textPaint.setTextSize(textSize);
		textPaint.setFakeBoldText(true);
		return textPaint.measureText(text) + ScreenHelper.scale(65);
   }
   
	protected void drawEdition(Canvas canvas, Rect rect, String text, Alignment align, int backColor, int foreColor, 
			int textSize, int verticalOffset, boolean isFunction)
	{		
		final int ROUNDED=ScreenHelper.scale(4);
		final int RNDGAP=ScreenHelper.scale(5);

		// Background and outline are drawn before the clip and before the null check, so an empty
		// box still appears when text is null.
		rectBounds.set(rect);

		backPaint.setColor(backColor);
		
		canvas.drawRoundRect(rectBounds, ROUNDED, ROUNDED, backPaint);

		// Reset on every call because the function divider below leaves linePaint a different
		// gray.
		linePaint.setColor(Color.DKGRAY);
		canvas.drawRoundRect(rectBounds, ROUNDED, ROUNDED, linePaint);
		
		try
		{
			canvas.save();
			
			if (text != null)
			{
				canvas.clipRect(rect);
				
				int spf=0;
				boolean hasPara=false;
				// Function mode draws a 30-wide icon, then a divider at left+45, and shifts
				// left-aligned text past it by spf. Only this mode looks for parentheses, so plain
				// edits never use the bold paint.
				if(isFunction)
				{
					drawScaledImage(canvas, FormulaDesignViewResources.functionBitmap,  rect.left+RNDGAP, rect.top+RNDGAP, ScreenHelper.scale(30));
					spf=ScreenHelper.scale(45);
					linePaint.setColor(0xFF555555);
					canvas.drawLine(rect.left+ScreenHelper.scale(45), rect.top+RNDGAP, rect.left+ScreenHelper.scale(45), rect.bottom-RNDGAP, linePaint);
						
					hasPara=text.contains("(");
				}
				
				textPaint.setColor(foreColor);
				textPaint.setTextSize(textSize);
				textPaint.setFakeBoldText(false);
		        
				if(isFunction && hasPara)
				{
					boldPaint.setColor(foreColor);
					boldPaint.setTextSize(textSize);
				}
				
				FontMetrics metrics = textPaint.getFontMetrics();
				// Same vertical centering as drawText, always measured with textPaint, even when
				// the bracketed part is drawn with boldPaint.
				float textY = ((rect.top + rect.bottom) / 2) - (metrics.bottom + metrics.top) / 2 + verticalOffset;
				
				// ALIGN_NORMAL=left aligned, ALIGN_OPPOSITE=right aligned, ALIGN_CENTER=center
				// aligned
				switch (align)
				{
					case ALIGN_NORMAL: 
						textPaint.setTextAlign(Align.LEFT);
						// Left-aligned text starts at rect.left + spf + 2*RNDGAP, after the icon
						// and divider. The right and center cases ignore spf.
						if(hasPara)
							drawTextWithParenthesisStyle(canvas, text, rect.left + spf + (RNDGAP*2), textY, textPaint, boldPaint);
						else
							canvas.drawText(text, rect.left + spf + (RNDGAP*2), textY, textPaint);
						break;

					case ALIGN_OPPOSITE: 
						textPaint.setTextAlign(Align.RIGHT);
						if(hasPara)
							drawTextWithParenthesisStyle(canvas, text, rect.right - (RNDGAP*2), textY, textPaint, boldPaint);
						else
							canvas.drawText(text, rect.right - (RNDGAP*2), textY, textPaint);
						break;

					case ALIGN_CENTER: 
						textPaint.setTextAlign(Align.CENTER);
						if(hasPara)
							drawTextWithParenthesisStyle(canvas, text, rect.centerX(), textY, textPaint, boldPaint);
						else
							canvas.drawText(text, rect.centerX(), textY, textPaint);
						break;
				}
			}
		}
		finally
		{
			canvas.restore();
		}
	}
	
	/*
	 *  Texto con las partes entre paréntesis destacadas en negrita.
	 */
	
	public void drawTextWithParenthesisStyle(Canvas canvas, String text, float x, float y, Paint normalPaint, Paint parenthPaint) 
	{
	    // Only the first "(" and the first ")" are used. For "SUM(a,b) x", this gives pre "SUM",
	    // bold "(a,b)" and post " x". If either is missing, or ")" comes before "(", the whole
	    // text is drawn with normalPaint.
	    int startPad = text.indexOf("(");
	    int endPad = text.indexOf(")");

	    if (startPad != -1 && endPad != -1 && endPad >= startPad) 
	    {
	        String preText = text.substring(0, startPad);
	        String boldText = text.substring(startPad, endPad + 1);
	        String postText = text.substring(endPad + 1);

	        // Calcula la posición para el texto entre paréntesis
	        float preTextWidth = normalPaint.measureText(preText);
	        float paddingTotalWidth = parenthPaint.measureText(boldText);
	        float totalWidth = preTextWidth + paddingTotalWidth + normalPaint.measureText(postText);
	        Align normalAlign = normalPaint.getTextAlign();
	        Align parenthAlign = parenthPaint.getTextAlign();
	        // Turns the caller's anchor into a left edge. For example, with right alignment, x=200
	        // and totalWidth 80, drawing starts at 120; with center alignment it starts at 160.
	        if (normalAlign == Align.RIGHT)
	            x -= totalWidth;
	        else if (normalAlign == Align.CENTER)
	            x -= totalWidth / 2;
	        normalPaint.setTextAlign(Align.LEFT);
	        parenthPaint.setTextAlign(Align.LEFT);

	        // Dibuja el texto antes del "(" con normalPaint
	        canvas.drawText(preText, x, y, normalPaint);

	        // Each piece starts at x plus the measured widths before it; x is first shifted by
	        // normalPaint's alignment and the pieces are drawn left-aligned.
	        canvas.drawText(boldText, x + preTextWidth, y, parenthPaint);
	        
	        // Dibuja el texto después de ")" con normalPaint
	        canvas.drawText(postText, x + preTextWidth + paddingTotalWidth, y, normalPaint);
	        // Both alignments are put back because the paints are shared with the other helpers.
	        normalPaint.setTextAlign(normalAlign);
	        parenthPaint.setTextAlign(parenthAlign);
	    } 
	    else 
	    {
	        canvas.drawText(text, x, y, normalPaint);
	    }
	}


    protected void drawConditionalSymbol(Canvas canvas, int x, int y, int availableWidth, int height)
    {
    	// Draws a diamond centered in the area, with a half-width of 20% of the width and a
    	// half-height of 15% of the height. For width 100, height 80 at (0,0): center (50,40),
    	// points at (50,28), (70,40), (50,52) and (30,40).
    	float w=availableWidth;
    	float cX=x+w/2f;
    	float cY=y+height/2f;
    	float side=.2f*w;
    	float side2=.15f*height;
    	
        Path path = new Path();
        path.moveTo(cX, cY - side2);
        path.lineTo(cX + side, cY);  // Right point
        path.lineTo(cX, cY + side2);  // Bottom point
        path.lineTo(cX - side, cY);  // Left point
        path.close();
        
        canvas.drawPath(path, linePaint);
        // Stubs of length side2 rise from the top point and fall from the bottom point (to y 16
        // and 64 in the example); each then turns into an arrow running to the area's right edge,
        // x + availableWidth.
        canvas.drawLine(cX, cY - side2, cX, cY - side2 - side2, linePaint);
        drawArrowLine(canvas, cX, cY - side2 - side2, x + availableWidth, cY - side2 - side2, linePaint);
        canvas.drawLine(cX, cY + side2, cX, cY + side2 + side2, linePaint);
        drawArrowLine(canvas, cX, cY + side2 + side2, x + availableWidth, cY + side2 + side2, linePaint);
    }
    
    public void drawArrowLine(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint)
    {
        canvas.drawLine(startX, startY, endX, endY, paint);
        // The arrow head is scale(13) long and is placed at the end point.
        float arrowLength = ScreenHelper.scale(13);
        drawFilledArrow(canvas, startX, startY, endX, endY, arrowLength, linePaint);
    }
    
    private void drawFilledArrow(Canvas canvas, float startX, float startY, float endX, float endY, float arrowLength, Paint paint)
    {
        // atan2(start - end) points from the tip back along the line. For a left-to-right
        // horizontal line it is π, so both feathers lie behind the tip.
        double angle = Math.atan2(startY - endY, startX - endX);
        
        // Calcular puntos de la pluma del carro
        double feather1Angle = angle + Math.toRadians(20);
        // Feathers at ±20° from that back direction form the two rear corners of the head
        // triangle.
        double feather2Angle = angle - Math.toRadians(20);
        
        float x1 = (float) (endX + arrowLength * Math.cos(feather1Angle));
        float y1 = (float) (endY + arrowLength * Math.sin(feather1Angle));
        float x2 = (float) (endX + arrowLength * Math.cos(feather2Angle));
        float y2 = (float) (endY + arrowLength * Math.sin(feather2Angle));

        // Crear el path de la pluma del carro
        Path path = new Path();
        path.moveTo(endX, endY);
        path.lineTo(x1, y1);
        path.lineTo(x2, y2);
        path.close();
        
        // A copy is filled so the shared linePaint keeps its stroke style.
        Paint filledPaint = new Paint(paint);
        filledPaint.setStyle(Paint.Style.FILL);

        canvas.drawPath(path, filledPaint);
    }
}
