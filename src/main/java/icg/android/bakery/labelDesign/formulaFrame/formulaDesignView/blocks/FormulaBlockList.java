/*
 * Ordered set of blocks for the formula design view. setLayout stacks them from y=0 using fixed
 * row heights chosen by block type. Touch events go to the blocks in list order until one claims
 * them. Lookups scan for the first block with a matching blockId.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Rect;

import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.PopupStyle;
import icg.android.controls.ScreenHelper;

import java.util.ArrayList;

public class FormulaBlockList extends ArrayList<FormulaBlock>
{
	public void setLayout(Rect clipRect)
	{
		Rect rect=new Rect();
		// Property, condition and expression rows are a caption plus a text box; check rows have
		// padding above and below the checkbox.
		int rectHeight=BlockStyle.CAPTION_HEIGHT+BlockStyle.TEXTBOX_HEIGHT+BlockStyle.BOTTOM_MARGIN;
		int rectHeightCheck=BlockStyle.TOP_MARGIN+BlockStyle.CHECKBOX_HEIGHT +BlockStyle.BOTTOM_MARGIN;
		
		int top=0;
		int left=0;    
		boolean conditional=false;

		for (FormulaBlock block : this)
		{
			if (block instanceof FormulaPropertyBlock)
			{
				rect.set(left, top, left + clipRect.width(), top + rectHeight);

				// The value the block returns is ignored; the list advances top by its own fixed
				// heights.
				block.setLayout(rect);
				top+=rectHeight;
			}
			
			else if (block instanceof FormulaCheckBlock)
			{
				rect.set(left, top, left + clipRect.width(), top + rectHeightCheck);
				
				block.setLayout(rect);
				top+=rectHeightCheck;
			}
			
			else if (block instanceof FormulaConditionBlock)
			{
				rect.set(left, top, left + clipRect.width(), top + rectHeight);
				block.setLayout(rect);
				
				top+=rectHeight;
				conditional=true;
			}
			
			else if (block instanceof FormulaDiagramBlock)
			{
				// The diagram sits beside the following blocks and does not advance the vertical position
				rect.set(left, top + ScreenHelper.scale(25), left + ScreenHelper.scale(120) + BlockStyle.LEFT_MARGIN, top+rectHeight*2-ScreenHelper.scale(5));

				block.setLayout(rect);
			}

			else if (block instanceof FormulaExpressionBlock)
			{
				// Once a condition block has been seen, left becomes scale(120), past the diagram
				// column, and stays there for every later block of any type.
				if(conditional)
					left=ScreenHelper.scale(120);
				
				// Expression rows stretch to clipRect.right, while the other rows use left +
				// clipRect.width().
				rect.set(left, top, clipRect.right, top + rectHeight);
				
				block.setLayout(rect);
				top+=rectHeight;
			}
		}
	}

	public int getTotalWidth(int referenceWidth)
	{
		int maxWidth = 0;
		for (FormulaBlock block : this)
		{
			int blockWidth = block.getTotalWidth();
			// A block wider than referenceWidth gets room for a popup beside it; for example, 600
			// against 500 becomes 600 + POPUP_WIDTH. An empty list gives 0.
			if (blockWidth > referenceWidth)
				blockWidth += PopupStyle.POPUP_WIDTH;

			if (blockWidth > maxWidth)
				maxWidth = blockWidth;
		}

		return maxWidth;
	}
	
	public boolean containsBlock(int blockId)
	{
		for (FormulaBlock block : this)
		{
			if(block.blockId==blockId)
				return true;
		}
		
		return false;
	}

	public FormulaBlock getById(int blockId)
	{
		for (FormulaBlock block : this)
		{
			if(block.blockId==blockId)
				return block;
		}
		
		return null;
	}
	
	public void setText(int blockId, String text)
	{
		FormulaBlock block= getById(blockId);
		// Only property blocks take text, and null is stored as "". An unknown id or another block
		// type is ignored.
		if(block!=null && block instanceof FormulaPropertyBlock)
			((FormulaPropertyBlock)block).editText=text==null? "":text;
	}
	
	public boolean handleTouchDown(int x, int y, int dragLeft, int dragTop)
	{
		boolean res=false;
		// Stops at the first block that claims the touch. Earlier check blocks clear isPressed on
		// a miss; later blocks are not called and keep their previous state.
		for (FormulaBlock block : this)
		{
			res=block.handleTouchDown(x, y, dragLeft, dragTop);
			if(res==true)
				return true;
		}
		
		return res;
	}
	
	public boolean handleTouchUp(int x, int y, int dragLeft, int dragTop)
	{
		boolean res=false;
		for (FormulaBlock block : this)
		{
			res=block.handleTouchUp(x, y, dragLeft, dragTop);
			if(res==true)
				return true;
		}
		
		return res;
	}
}
