/*
 * Positions the image selection screen's controls: it moves the frame below the main menu and
 * sizes it to the screen, with the menu height depending on double menu mode, and pins the info
 * popup at a fixed scaled spot, hidden until shown.
 */
package icg.android.imageselection;

import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoPopup.InfoPopup;

public class LayoutHelperImageSelection extends LayoutHelper {

	public void setFrame(ImageSelectionFrame frame){
		
		if (frame != null){

			// Double menu mode gives 90 plus 10, so 100 before scaling; otherwise 70. The height
			// below subtracts only 90 or 60.
			int menuHeight = (mainMenu.isDoubleMenuMode ? 90 : 60) + 10;
			
			frame.setMargins(0, ScreenHelper.getScaled(menuHeight));
			frame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
			frame.updateLayout();
		}
	}
	
	public void setInfoPopup(InfoPopup infoPopup) {
		//set margins
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoPopup.getLayoutParams();
		layoutParams.setMargins(ScreenHelper.getScaled(700), ScreenHelper.getScaled(60), 0, 0);
		
		//set sizes
		infoPopup.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(81));
		infoPopup.setTextSize(ScreenHelper.getScaled(18));
		infoPopup.setVisibility(View.INVISIBLE);
	}
	
}
