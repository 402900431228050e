package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.formulas.FormulaMember;

/**
 * Checkbox row with a caption. A touch down inside the box marks it pressed. The following touch
 * up flips isChecked, reports commandId and the new state to the listener, and clears the press.
 * Both layout and hit testing offset checkBounds by the current drag.
 */
public class FormulaCheckBlock extends FormulaBlock
{
	public String caption;
	public int checkWidth;
	public boolean isChecked;
	public Rect checkBounds=new Rect();

	private Rect scrolledBounds=new Rect();
	public boolean isPressed;
	public FormulaMember formulaMember = new FormulaMember();
	public int commandId;

	public void setIsChecked(boolean isChecked)
	{
		this.isChecked=isChecked;
	}
	
	@Override
	public int setLayout(Rect clipRect)
	{
		int top=clipRect.top;
		int width=clipRect.width();
		
		int left=BlockStyle.LEFT_MARGIN;
		top+=BlockStyle.TOP_MARGIN;

		// checkWidth is read here, so it must be set before layout; at 0 the hit rectangle is
		// empty and Rect.contains never matches.
		checkBounds.set(left, top, left+checkWidth, top+BlockStyle.CHECKBOX_HEIGHT);
		
		int height=BlockStyle.TOP_MARGIN+BlockStyle.CHECKBOX_HEIGHT+BlockStyle.BOTTOM_MARGIN;
		// Horizontal positions start at 0 and LEFT_MARGIN, whatever clipRect.left is; only top
		// comes from the list.
		bounds.set(0, clipRect.top, width, clipRect.top+height);
		return clipRect.top+bounds.height();
	}
	
	@Override
	public int getTotalWidth()
	{
		return bounds.width();
	}
	
	@Override
	public void draw(Canvas canvas, int dragLeft, int dragTop)
	{
		scrolledBounds.set(checkBounds);
		scrolledBounds.offset(dragLeft, dragTop);
		
		// draw checkbox
		int size=ScreenHelper.scale(32);
		int textSize=ScreenHelper.scale(17);
		drawCheckBox(canvas, scrolledBounds, size, caption, textSize, isChecked, isPressed);
	}
	
	@Override
	public boolean handleTouchDown(int x, int y, int dragLeft, int dragTop)
	{
		scrolledBounds.set(checkBounds);
		scrolledBounds.offset(dragLeft, dragTop);
		
		isPressed=scrolledBounds.contains(x, y);
		return isPressed;
	}

	@Override
	public boolean handleTouchUp(int x, int y, int dragLeft, int dragTop)
	{
		// The toggle depends only on the earlier press, not on where the finger is lifted.
		if(isPressed)
		{
			isChecked=!isChecked;
			
			if(listener!=null)
				listener.onCommand(commandId, isChecked);
			
			isPressed=false;
			return true;
		}
		
		return false;
	}

	@Override
	public Point getPopupPoint(FormulaMember newMember)
	{
		// Always returns a new point at (0,0).
		return new Point();
	}
}
