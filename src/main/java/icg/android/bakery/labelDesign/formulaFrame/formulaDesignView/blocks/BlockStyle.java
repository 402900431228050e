/*
 * Shared sizes, text sizes and colors for the formula design blocks. FormulaBlockList and
 * FormulaCheckBlock add these together to get row heights and positions. Because the fields are
 * static final, every size goes through ScreenHelper.scale only once, when the class is first
 * initialized.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import icg.android.controls.ScreenHelper;

public class BlockStyle
{
	/**
	 * Text sizes are scaled like every other dimension here, so they use the same units as the
	 * layout rectangles they are drawn into.
	 */
	public static final int CAPTION_TEXT_SIZE=ScreenHelper.scale(17);
	public static final int EDIT_TEXT_SIZE=ScreenHelper.scale(17);
	public static final int OPERATOR_TEXT_SIZE=ScreenHelper.scale(34);
	public static final int LOGIC_OPERATOR_TEXT_SIZE=ScreenHelper.scale(17);
	
	/**
	 * Margins are padding inside a block's bounds; for example, a check row is TOP_MARGIN +
	 * CHECKBOX_HEIGHT + BOTTOM_MARGIN tall.
	 */
	public static final int LEFT_MARGIN 		= ScreenHelper.scale(15);
	public static final int RIGHT_MARGIN 		= ScreenHelper.scale(15);
	public static final int TOP_MARGIN 			= ScreenHelper.scale(10);
	public static final int BOTTOM_MARGIN 		= ScreenHelper.scale(10);
	public static final int TEXTBOX_WIDTH		= ScreenHelper.scale(220);
	public static final int CONDITION_TEXTBOX_WIDTH	= ScreenHelper.scale(200);
	public static final int TEXTBOX_DELETE_WIDTH= ScreenHelper.scale(40);
	public static final int TEXTBOX_FUNCTION_WIDTH= ScreenHelper.scale(45);
	public static final int OPERATOR_WIDTH		= ScreenHelper.scale(50);
	public static final int OPERATOR_HEIGHT 	= ScreenHelper.scale(37);
	public static final int GROUP_BOX_SIZE		= ScreenHelper.scale(30);
	public static final int CAPTION_HEIGHT 		= ScreenHelper.scale(30);
	public static final int TEXTBOX_HEIGHT 		= ScreenHelper.scale(37);
	public static final int CHECKBOX_HEIGHT 	= ScreenHelper.scale(37);
	public static final int HORIZONTAL_GAP 		= ScreenHelper.scale(15);
	public static final int FUNCTION_BUTTON_WIDTH= ScreenHelper.scale(40);
	public static final int FUNCTION_BUTTON_MARGIN = ScreenHelper.scale(7);
	
	/**
	 * Colors are packed ARGB ints with alpha in the top byte; the two pressed colors use partial
	 * alpha so the surface beneath shows through.
	 */
	public static final int CAPTION_COLOR		= 0xFF000000;
	public static final int EDIT_TEXT_COLOR		= 0xFF000000;
	public static final int EDIT_BACKGROUND_COLOR= 0xFFFFFFFF;
	public static final int EDIT_PRESSED_BACKGROUND_COLOR= 0xCCFFFFE7;
	public static final int FUNCTION_PRESSED_BACKGROUND_COLOR= 0x20000000;
}
