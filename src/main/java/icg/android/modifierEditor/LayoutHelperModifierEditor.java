package icg.android.modifierEditor;

import android.app.Activity;

import icg.android.controls.LayoutHelper;

/**
 * The modifiers group editor: the frame fills the screen under the menu, with the numeric
 * keyboard and its popup at the bottom right.
 */
public class LayoutHelperModifierEditor extends LayoutHelper {

	public LayoutHelperModifierEditor(Activity activity) {
	}
}
