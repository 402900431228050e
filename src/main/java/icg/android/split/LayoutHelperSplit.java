package icg.android.split;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.split.splitViewer.SplitViewer;

public class LayoutHelperSplit extends LayoutHelper {

	public LayoutHelperSplit(Activity activity) {
	}

	/**
	 * The viewer fills the screen under the main menu. A null viewer is ignored.
	 */
	public void setSplitViewer(SplitViewer splitViewer) {
		if (splitViewer != null) {
			setFrame(splitViewer);
			splitViewer.setOrientationMode();
		}
	}
}
