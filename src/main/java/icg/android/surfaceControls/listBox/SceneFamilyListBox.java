package icg.android.surfaceControls.listBox;

import android.content.Context;

import icg.android.surfaceControls.matrixListBox.SceneMatrixListBox;

/**
 * The strip of families of the kiosk: one row of families scrolling sideways, the chosen one
 * selected, which scrollToItem brings into view.
 */
public class SceneFamilyListBox extends SceneMatrixListBox {

	public SceneFamilyListBox(Context context) {
		super();
		setOrientation(Orientation.horizontal);
		setSelectionType(SelectionType.single);
	}
}
