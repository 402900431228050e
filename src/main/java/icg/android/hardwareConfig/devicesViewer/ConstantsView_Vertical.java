package icg.android.hardwareConfig.devicesViewer;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerEdition;

/**
 * Positions and sizes shared by the portrait device cards, scaled once. Rows stack from py, one
 * every dyText; labels sit at px and their values at pxEdit, right aligned, lifted by adjustPy to
 * line up with the label text. The delete and test buttons close each card. The cards are as wide as
 * the viewer, 45 narrower than the screen; the right column ends 40 inside them.
 */
public final class ConstantsView_Vertical {

	/** Height of the card header: the device image and name. */
	public static final int marginY = ScreenHelper.getScaled(20);
	public static final int px = ScreenHelper.getScaled(40);
	public static final int py = ScreenHelper.getScaled(130);
	public static final int dyText = ScreenHelper.getScaled(70);
	public static final int rowHeight = ScreenHelper.getScaled(50);
	public static final int editWidth = ScreenHelper.getScaled(440);
	public static final int pxEdit = ScreenHelper.screenWidth - ScreenHelper.getScaled(85) - editWidth;
	public static final int pxCheck = ScreenHelper.screenWidth - ScreenHelper.getScaled(85) - rowHeight;
	public static final int fontSize = ScreenHelper.getScaled(30);
	public static final int buttonFontSize = ScreenHelper.getScaled(26);
	public static final CustomViewerEdition.EditFont fontEdit = CustomViewerEdition.EditFont.poppinsRegular;
	public static final int adjustPy = ScreenHelper.getScaled(6);
	public static final int adjustPyCheck = ScreenHelper.getScaled(4);
	public static final int adjustPyButtons = ScreenHelper.getScaled(20);
	public static final int buttonTestWidth = ScreenHelper.getScaled(300);
	public static final int buttonTestHeight = ScreenHelper.getScaled(80);
	public static final int pxButtonTest = ScreenHelper.screenWidth - ScreenHelper.getScaled(85) - buttonTestWidth;
	public static final int marginBottom = ScreenHelper.getScaled(40);

	private ConstantsView_Vertical() {
	}
}
