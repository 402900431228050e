package icg.android.modifierSelection;

import android.app.Activity;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;
import icg.android.controls.sizeSelector.SizeSelector;
import icg.android.document.allergensInfoPopup.AllergensInfoPopup;
import icg.android.modifierSelection.controls.OtherProductsPopup;
import icg.android.modifierSelection.controls.PortionsControl;
import icg.android.modifierSelection.controls.SelectedLinePopup;
import icg.android.modifierSelection.receipt.ModifiersReceipt;

/**
 * The modifier selection: the frame with the groups and the modifiers under the menu; below it,
 * the receipt at the left and the numeric keyboard at the right, where the portions control
 * takes its place for divisible groups. The popups are centred on the screen.
 */
public class LayoutHelperModifierSelection extends LayoutHelper {

	private ModifierSelectionFrame frame;

	public LayoutHelperModifierSelection(Activity activity) {
	}

	private int getBottomHeight() {
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 260 : 400);
	}

	/**
	 * Builds the frame and sizes its modifiers viewer to the screen above the bottom area. In
	 * portrait the frame puts the More products and Comment row below the viewer and Next at a
	 * fixed distance from the screen's bottom: the viewer leaves room for the row above Next.
	 */
	public void setFrame(ModifierSelectionFrame frame) {
		this.frame = frame;
		super.setFrame(frame);
		frame.initializeLayout();
		int viewerLeft = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 210 : 210);
		int viewerWidth = ScreenHelper.screenWidth - viewerLeft - ScreenHelper.getScaled(10);
		int viewerHeight = ScreenHelper.screenHeight - getMenuHeight() - getBottomHeight() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 270);
		frame.setProductSelectorSize(viewerWidth, Math.max(viewerHeight, ScreenHelper.getScaled(140)), ScreenHelper.screenWidth > ScreenHelper.screenHeight);
		frame.setControlRightLimit(ScreenHelper.screenWidth - ScreenHelper.getScaled(10));
	}

	public void setReceiptViewer(ModifiersReceipt receiptViewer) {
		setMargins(receiptViewer, 0, ScreenHelper.screenHeight - getBottomHeight());
	}

	public void setPortionsControl(PortionsControl portionsControl) {
		RelativeLayout.LayoutParams params = getParams(portionsControl);
		if (params == null)
			return;
		int width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 400 : 600);
		params.setMargins(ScreenHelper.screenWidth - width, ScreenHelper.screenHeight - getBottomHeight() - ScreenHelper.getScaled(40), 0, 0);
		portionsControl.setLayoutParams(params);
	}

	public void setSizeSelector(SizeSelector sizeSelector) {
		sizeSelector.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
	}

	public void setOtherProductsPopup(OtherProductsPopup otherProductsPopup) {
		centerPopup(otherProductsPopup);
	}

	public void setSelectedLinePopup(SelectedLinePopup selectedLinePopup) {
		setMargins(selectedLinePopup, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 440 : 220), ScreenHelper.screenHeight - getBottomHeight() - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 120));
	}

	public void setInfoPopup(InfoPopup infoPopup) {
		infoPopup.setSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 360 : 500), ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130));
	}

	public void setAllergensInfoPopup(AllergensInfoPopup allergensInfoPopup) {
		centerPopup(allergensInfoPopup);
	}

	private RelativeLayout.LayoutParams getParams(android.view.View view) {
		return view.getLayoutParams() instanceof RelativeLayout.LayoutParams ? (RelativeLayout.LayoutParams) view.getLayoutParams() : null;
	}

	private void setMargins(android.view.View view, int left, int top) {
		RelativeLayout.LayoutParams params = getParams(view);
		if (params == null)
			return;
		params.setMargins(left, top, 0, 0);
		view.setLayoutParams(params);
	}
}
